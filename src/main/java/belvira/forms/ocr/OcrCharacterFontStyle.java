/*
 * Lists the font style flags as powers of two, and maps an int back to its constant through a
 * lazily created HashMap. Each constant's constructor registers itself in that map.
 */
package belvira.forms.ocr;

import java.util.HashMap;

public enum OcrCharacterFontStyle {
	 REGULAR(0),
	 BOLD(1),
	 ITALIC(2),
	 UNDERLINE(4),
	 SANS_SERIF(8),
	 SERIF(16),
	 PROPORTIONAL(32),
	 SUPERSCRIPT(64),
	 SUBSCRIPT(128),
	 STRIKEOUT(256);

    private int intValue;
    /**
     * Filled from the constructor, which runs before any static initializer of the enum, so the
     * map is made on first use in getMappings.
     */
    private static HashMap<Integer, OcrCharacterFontStyle> mappings;
    private static HashMap<Integer, OcrCharacterFontStyle> getMappings() 
    { 
        if (mappings == null) 
        {
            synchronized (OcrCharacterFontStyle.class) 
            {
            	if (mappings == null) 
                {
                  mappings = new HashMap<Integer, OcrCharacterFontStyle>();
                }
            }
        }
        return mappings;
    }
    
    private OcrCharacterFontStyle(int value)
    {
      intValue = value;
      OcrCharacterFontStyle.getMappings().put(value, this);
    }
    public int getValue()
    {
      return intValue;
    }
    
    public static OcrCharacterFontStyle forValue(int value) 
    { 
      // Only single registered values resolve: a combination such as 3 (BOLD with ITALIC) returns
      // null.
      return getMappings().get(value); 
    }
}
