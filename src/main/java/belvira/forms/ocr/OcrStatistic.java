/*
 * Mutable holder for one recognition run's counts and timings. Each field has a plain getter and
 * setter, with no checks, conversions or derived values.
 */
package belvira.forms.ocr;

public class OcrStatistic {
    /**
     * Fields are package-private, so code in this package can write them directly without the
     * setters. All of them start at 0 until set.
     */
    int _recognizedCharacters;
    int _recognizedWords;
    int _rejectedCharacters;
    int _correctedWords;
    /**
     * The four durations are longs, and nothing here fixes or converts their unit, so readers must
     * assume the same unit as the code that fills them.
     */
    long _recognitionTime;
    long _readingTime;
    long _imagePreprocessingTime;
    long _decompositionTime;

    public int getRecognizedCharacters() {
        return _recognizedCharacters;
    }

    public void setRecognizedCharacters(int value) {
        _recognizedCharacters = value;
    }

    public int getRecognizedWords() {
        return _recognizedWords;
    }

    public void setRecognizedWords(int value) {
        _recognizedWords = value;
    }

    public int getRejectedCharacters() {
        return _rejectedCharacters;
    }

    public void setRejectedCharacters(int value) {
        _rejectedCharacters = value;
    }

    public int getCorrectedWords() {
        return _correctedWords;
    }

    public void setCorrectedWords(int value) {
        _correctedWords = value;
    }

    public long getRecognitionTime() {
        return _recognitionTime;
    }

    public void setRecognitionTime(long value) {
        _recognitionTime = value;
    }

    public long getReadingTime() {
        return _readingTime;
    }

    public void setReadingTime(long value) {
        _readingTime = value;
    }

    public long getImagePreprocessingTime() {
        return _imagePreprocessingTime;
    }

    public void setImagePreprocessingTime(long value) {
        _imagePreprocessingTime = value;
    }

    public long getDecompositionTime() {
        return _decompositionTime;
    }

    public void setDecompositionTime(long value) {
        _decompositionTime = value;
    }
}
