/*
 * When run, calls doRecognize on the page with the stored RecognitionData, unless the page is
 * null.
 */
package belvira.forms.ocr;

class MyRunnableRecognize implements Runnable
{

	RecognitionData _rd;
	OcrPage _page;

	public MyRunnableRecognize( OcrPage page, RecognitionData rd)
	{
		_rd = rd;
		_page = page;
	}

	@Override
	public void run()
	{
		if ( _page != null)
		{
			_page.doRecognize(_rd);
		}
	}

}
