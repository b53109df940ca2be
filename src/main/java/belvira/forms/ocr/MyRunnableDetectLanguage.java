/*
 * When run, calls doDetectLanguage on the page with the stored RecognitionData, or does nothing if
 * the page is null.
 */
package belvira.forms.ocr;

class MyRunnableDetectLanguage implements Runnable
{

	RecognitionData _rd;
	OcrPage _page;

	public MyRunnableDetectLanguage( OcrPage page, RecognitionData rd)
	{
		_rd = rd;
		_page = page;
	}

	@Override
	public void run()
	{
		if ( _page != null)
		{
			_page.doDetectLanguage(_rd);
		}
	}

}
