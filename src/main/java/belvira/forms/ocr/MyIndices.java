/*
 * Holds a word index and a last-character index; clone builds a new instance with both values
 * copied.
 */
package belvira.forms.ocr;

final class MyIndices
{
	public int WordIndex;
	public int LastCharacterIndex;
	public MyIndices()
	{ }
	public MyIndices(int wordIndex, int lastCharacterIndex)
	{
		WordIndex = wordIndex;
		LastCharacterIndex = lastCharacterIndex;
	}
	@Override
	public MyIndices clone()
	{
		MyIndices copy = new MyIndices();

		copy.WordIndex = this.WordIndex;
		copy.LastCharacterIndex = this.LastCharacterIndex;

		return copy;
	}
}
