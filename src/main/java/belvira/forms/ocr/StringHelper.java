/*
 * Offers two static tests on a single UTF-16 char. isPunctuation compares it against a fixed list
 * of inclusive ranges and single values, and isSymbol accepts only four control values. Neither
 * asks Java for Unicode character properties, so any char outside the list returns false whatever
 * its category, and supplementary characters, which take two chars, cannot be passed in.
 */
package belvira.forms.ocr;

/**
 * Static utility holder with no state.
 */
class StringHelper
{
	// methods
	/**
	 * Determines if the specified printable character is a punctuation character.
	 */
	public static boolean isPunctuation( char code )
	{
		// The ASCII part leaves out $, +, <, =, >, ^, `, | and ~, because the ranges end just
		// before each of them: '!' to '#' stops before '$' and '%' to '*' stops before '+'. The
		// test is one chain of ORs that returns true at the first matching clause; the NUL
		// character '\0' also matches. Adding a character means adding a clause, and overlapping
		// an existing range changes nothing.
		return ( ( ( code >= '!' ) && ( code <= '#' ) ) || 
				( ( code >= '%' ) && ( code <= '*' ) ) || 
				( ( code >= ',' ) && ( code <= '/' ) ) || 
				( ( code >= ':' ) && ( code <= ';' ) ) || 
				( ( code >= '?' ) && ( code <= '@' ) ) ||
 
				( ( code >= '[' ) && ( code <= ']' ) ) || 
				( code == '_' ) || 

				( code == '{' ) ||
				( code == '}' ) || 
				( code == '\u00a1' ) || 
				( code == '\u00ab' ) ||
				( code == '\u00ad' ) || 
				( code == '\u00b7' ) || 
				( code == '\u00bb' ) || 
				( code == '\u00bf' ) || 
				( code == '\u0387' ) || 
				( ( code >= '\u055a' ) && ( code <= '\u055f' ) ) || 
				( ( code >= '\u0589' ) && ( code <= '\u058a' ) ) || 
				( code == '\u05be' ) || 
				( code == '\u05c0' ) ||
				( code == '\0' ) ||
				( code == '\u05c3' ) ||
				( code == '\u05c6' ) ||
				( ( code >= '\u05f3' ) && ( code <= '\u05f4' ) ) || 
				( ( code >= '\u060c' ) && ( code <= '\u060d' ) ) || 
				( code == '\u061b' ) ||
				( ( code >= '\u061e' ) && ( code <= '\u061f' ) ) ||
				( ( code >= '\u066a' ) && ( code <= '\u066d' ) ) ||
				( code == '\u06d4' ) ||
				( ( code >= '\u0700' ) && ( code <= '\u070d' ) ) ||
				( ( code >= '\u07f7' ) && ( code <= '\u07f9' ) ) ||
				( ( code >= '\u0964' ) && ( code <= '\u0965' ) ) ||
				( code == '\u0970' ) ||
				( code == '\u0df4' ) ||
				( ( code >= '\u0e4f' ) && ( code <= '\u0e5b' ) ) ||
				( ( code >= '\u0f04' ) && ( code <= '\u0f12' ) ) ||
				( ( code >= '\u0f3a' ) && ( code <= '\u0f3d' ) ) ||
				( code == '\u0f85' ) ||
				( ( code >= '\u0fd0' ) && ( code <= '\u0fd1' ) ) ||
				( ( code >= '\u104a' ) && ( code <= '\u104f' ) ) ||
				( code == '\u10fb' ) ||
				( ( code >= '\u1361' ) && ( code <= '\u1368' ) ) ||
				( ( code >= '\u166d' ) && ( code <= '\u166e' ) ) ||
 
				( ( code >= '\u169b' ) && ( code <= '\u169c' ) ) ||
				( ( code >= '\u16eb' ) && ( code <= '\u16ed' ) ) ||
 
				( ( code >= '\u1735' ) && ( code <= '\u1736' ) ) ||
				( ( code >= '\u17d4' ) && ( code <= '\u17d6' ) ) ||
				( ( code >= '\u17d8' ) && ( code <= '\u17da' ) ) ||
				( ( code >= '\u1800' ) && ( code <= '\u180a' ) ) ||
				( ( code >= '\u1944' ) && ( code <= '\u1945' ) ) ||
				( ( code >= '\u19de' ) && ( code <= '\u19df' ) ) ||
				( ( code >= '\u1a1e' ) && ( code <= '\u1a1f' ) ) ||
				( ( code >= '\u1b5a' ) && ( code <= '\u1b60' ) ) ||
				( ( code >= '\u2010' ) && ( code <= '\u2027' ) ) ||
				( ( code >= '\u2030' ) && ( code <= '\u2043' ) ) ||
				( ( code >= '\u2045' ) && ( code <= '\u2051' ) ) ||
				( ( code >= '\u2053' ) && ( code <= '\u205e' ) ) ||
				( ( code >= '\u207d' ) && ( code <= '\u207e' ) ) ||
				( ( code >= '\u208d' ) && ( code <= '\u208e' ) ) ||
				( ( code >= '\u2329' ) && ( code <= '\u232a' ) ) ||
				( ( code >= '\u2768' ) && ( code <= '\u2775' ) ) ||
				( ( code >= '\u27c5' ) && ( code <= '\u27c6' ) ) ||
				( ( code >= '\u27e6' ) && ( code <= '\u27eb' ) ) ||
				( ( code >= '\u2983' ) && ( code <= '\u2998' ) ) ||
				( ( code >= '\u29d8' ) && ( code <= '\u29db' ) ) ||
				( ( code >= '\u29fc' ) && ( code <= '\u29fd' ) ) ||
				( ( code >= '\u2cf9' ) && ( code <= '\u2cfc' ) ) ||
				( ( code >= '\u2cfe' ) && ( code <= '\u2cff' ) ) ||
 
				( ( code >= '\u2e00' ) && ( code <= '\u2e17' ) ) ||
				( ( code >= '\u2e1c' ) && ( code <= '\u2e1d' ) ) ||
 
				( ( code >= '\u3001' ) && ( code <= '\u3003' ) ) ||
				( ( code >= '\u3008' ) && ( code <= '\u3011' ) ) ||
				( ( code >= '\u3014' ) && ( code <= '\u301f' ) ) ||
				( code == '\u3030' ) ||
				( code == '\u303d' ) ||
				( code == '\u30a0' ) || 
				( code == '\u30fb' ) || 
				( ( code >= '\ua874' ) && ( code <= '\ua877' ) ) || 
				( ( code >= '\ufd3e' ) && ( code <= '\ufd3f' ) ) || 
				( ( code >= '\ufe10' ) && ( code <= '\ufe19' ) ) || 
				( ( code >= '\ufe30' ) && ( code <= '\ufe52' ) ) || 
				( ( code >= '\ufe54' ) && ( code <= '\ufe61' ) ) || 
 
				( code == '\ufe63' ) || 
				( code == '\ufe68' ) || 
				( ( code >= '\ufe6a' ) && ( code <= '\ufe6b' ) ) || 
				( ( code >= '\uff01' ) && ( code <= '\uff03' ) ) || 
				( ( code >= '\uff05' ) && ( code <= '\uff0a' ) ) || 
				( ( code >= '\uff0c' ) && ( code <= '\uff0f' ) ) || 
				( ( code >= '\uff1a' ) && ( code <= '\uff1b' ) ) || 
				( ( code >= '\uff1f' ) && ( code <= '\uff20' ) ) || 
				( ( code >= '\uff3b' ) && ( code <= '\uff3d' ) ) || 
				( code == '\uff3f' ) || 
				( code == '\uff5b' ) ||
				( code == '\uff5d' ) ||
				( ( code >= '\uff5f' ) && ( code <= '\uff65' ) ) );
	}

	/**
	 * Determines if the specified printable character is a symbol character.
	 */
	public static boolean isSymbol( char c )
	{
		// Only the four values 0x19, 0x1A, 0x1B and 0x1C return true; every other char returns
		// false, including every one isPunctuation accepts.
		if( ( c != '\u0019' ) && ( c != '\u001a' ) && ( c != '\u001b' ) && ( c != '\u001c' ) )
			return false;
		return true;
	}
}
