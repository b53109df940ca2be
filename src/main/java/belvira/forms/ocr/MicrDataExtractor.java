/*
 * Splits one recognized line of characters into check fields (auxiliary, routing, account, amount,
 * check number and a single EPC character) by finding pairs of delimiter symbols around each
 * field. A first pass records where the delimiters sit. A second pass sorts consecutive delimiter
 * pairs into fields by their codes and spacing. The EPC character and the check-number span are
 * then derived from the positions already found. Finally the characters inside each span are
 * appended to OcrMicrData, with the dash code written as '-'. Lines with fewer than 10 characters,
 * or with fewer than 3 or more than 8 delimiters, return the object untouched.
 */
package belvira.forms.ocr;

public class MicrDataExtractor
{
	public static OcrMicrData extractMicrInfo( OcrZoneCharacters zoneCharacters )
	{
		int nAuxiliaryIndexBegin = 0;
		int nAuxiliaryIndexEnd = 0;
		int nEpcIndex = -1;
		int nRoutingIndexBegin = 0;
		int nRoutingIndexEnd = 0;
		int nAccountIndexBegin = 0;
		int nAccountIndexEnd = 0;
		int nCheckNumberIndexBegin = 0;
		int nCheckNumberIndexEnd = 0;
		int nAmountIndexBegin = 0;
		int nAmountIndexEnd = 0;
		// The first three codes are field delimiters; the dash code is never a delimiter and is
		// copied into fields as '-'.
		int nCodeTransit = 9286;
		int nCodeAmount = 9287;
		int nCodeOnUs = 9288;
		int nCodeDash = 9289;
		int nSymbolsMainCountMin = 3;
		int nSymbolsMainCountMax = 8;
		// The span counts both delimiters, so delimiters at 5 and 15 give 15 - 5 + 1 = 11, leaving
		// nine characters between them.
		int nRoutingNumberWithSymbolsLength = 11;
		
		// Every early return hands back this object unchanged, so callers see only the defaults of
		// OcrMicrData.
		OcrMicrData micrData = new OcrMicrData();

		//The line must at least contain the micr line section and a certain number of digits (10 digits)
		if (zoneCharacters.size() < 10)
			return micrData;

		int nCharCount = zoneCharacters.size();
		// Only the first eight positions are stored, but the count keeps rising so that overflow
		// is still caught by the range check below.
		int[] arrSymbolsMainIndex = new int[nSymbolsMainCountMax];		//indices of the main symbols
		int nSymbolsMainCount = 0;

		// Symbols ( Transit, Amount, OnUs) means more than one symbol e.g. ( Transit, Transit ) ( OnUs, OnUs )
		// Dash symbol is digit.
		for (int i = 0; i < nCharCount - 1; i++)
		{
			// The loop stops before the last character, which is tested separately with stricter
			// conditions.
			OcrCharacter ocrChar = zoneCharacters.get(i);

			if (ocrChar.getCode() == nCodeTransit || ocrChar.getCode() == nCodeAmount || ocrChar.getCode() == nCodeOnUs)
			{
				if (nSymbolsMainCount < nSymbolsMainCountMax)
				{
					arrSymbolsMainIndex[nSymbolsMainCount] = i;
				}
				nSymbolsMainCount++;
			}
		}
		// The last character counts as a delimiter only if it is one of the three codes and the
		// character before it is a digit.
		OcrCharacter lastChar = zoneCharacters.get(nCharCount - 1);
		/*The last character can be symbol ( Maybe missed ) */

		if (!Character.isDigit(lastChar.getCode()) && Character.isDigit(zoneCharacters.get(nCharCount - 2).getCode()) &&
			(lastChar.getCode() == nCodeTransit || lastChar.getCode() == nCodeAmount || lastChar.getCode() == nCodeOnUs))
		{
			if (nSymbolsMainCount < nSymbolsMainCountMax)
			{
				arrSymbolsMainIndex[nSymbolsMainCount] = nCharCount - 1;
			}
			nSymbolsMainCount++;
		}

		// This check also guarantees that index 0 of the array holds a real position before it is
		// read below.
		if (nSymbolsMainCount > nSymbolsMainCountMax || nSymbolsMainCount < nSymbolsMainCountMin)
			return micrData;

		boolean bRoutingFound = false;
		int nCodeCur;
		// nCodePrev follows the last pair member that was accepted, not simply the previous array
		// entry.
		int nCodePrev = zoneCharacters.get(arrSymbolsMainIndex[0]).getCode();

		for (int i = 1; i < nSymbolsMainCount; i++)
		{
			// Neighbouring delimiters one position apart, such as a doubled symbol, are skipped
			// and leave nCodePrev unchanged.
			if (arrSymbolsMainIndex[i] - arrSymbolsMainIndex[i - 1] >= 2)
			{
				nCodeCur = zoneCharacters.get(arrSymbolsMainIndex[i]).getCode();

				if (nCodeCur == nCodeOnUs && nCodePrev == nCodeOnUs)
				{
					// An OnUs pair before any routing span is treated as auxiliary; the same pair
					// after routing is treated as account.
					if (!bRoutingFound)
					{
						nAuxiliaryIndexBegin = arrSymbolsMainIndex[i - 1];
						nAuxiliaryIndexEnd = arrSymbolsMainIndex[i];
					}
					else
					{
						nAccountIndexBegin = arrSymbolsMainIndex[i - 1];
						nAccountIndexEnd = arrSymbolsMainIndex[i];
					}
				}
				else if (nCodeCur == nCodeTransit && nCodePrev == nCodeTransit &&
						 arrSymbolsMainIndex[i] - arrSymbolsMainIndex[i - 1] + 1 == nRoutingNumberWithSymbolsLength)
				{
					// A Transit pair counts as routing only when its span is exactly 11.
					nRoutingIndexBegin = arrSymbolsMainIndex[i - 1];
					nRoutingIndexEnd = arrSymbolsMainIndex[i];
					bRoutingFound = true;
				}
				else if (nCodeCur == nCodeAmount && nCodePrev == nCodeAmount)
				{
					nAmountIndexBegin = arrSymbolsMainIndex[i - 1];
					nAmountIndexEnd = arrSymbolsMainIndex[i];
				}
				else if (nCodeCur == nCodeTransit && nCodePrev == nCodeOnUs &&
						arrSymbolsMainIndex[i] - arrSymbolsMainIndex[i - 1] + 1 == nRoutingNumberWithSymbolsLength)
				{
					// An OnUs delimiter followed by a Transit delimiter 11 positions apart is also
					// accepted as routing.
					nRoutingIndexBegin = arrSymbolsMainIndex[i - 1];
					nRoutingIndexEnd = arrSymbolsMainIndex[i];
					bRoutingFound = true;
				}
				else if (nCodeCur == nCodeOnUs && nCodePrev == nCodeTransit && bRoutingFound)
				{
					// The routing's closing Transit can open the account, so Transit at 15 and
					// OnUs at 25 give an account span from 15 to 25.
					nAccountIndexBegin = arrSymbolsMainIndex[i - 1];
					nAccountIndexEnd = arrSymbolsMainIndex[i];
				}
				nCodePrev = nCodeCur;
			}
		}

		if (nAuxiliaryIndexEnd != nAuxiliaryIndexBegin && bRoutingFound && nRoutingIndexBegin - nAuxiliaryIndexEnd == 2)
		{
			// Auxiliary ending at 10 and routing beginning at 12 leave exactly one character, at
			// 11, which becomes the EPC.
			nEpcIndex = nAuxiliaryIndexEnd + 1;
		}
		else if (bRoutingFound && nRoutingIndexBegin > 0)
		{
			// Otherwise the character just before routing is the EPC only if it fits
			// geometrically: height under 1.5 times the routing delimiter's height, width under
			// 1.3 times the smaller height, and a gap under half the smaller height or 1.5 times
			// its own height. It must also be a digit.
			OcrCharacter ocrCharacterEPC = zoneCharacters.get(nRoutingIndexBegin - 1);
			OcrCharacter ocrCharacterRoutBegin = zoneCharacters.get(nRoutingIndexBegin);
			double dfMinHeight = Math.min( ocrCharacterRoutBegin.getBounds().getHeight(), ocrCharacterEPC.getBounds().getHeight());

			if (ocrCharacterEPC.getBounds().getHeight() < ocrCharacterRoutBegin.getBounds().getHeight() * 1.5 &&
				ocrCharacterEPC.getBounds().getWidth() < dfMinHeight * 1.3 &&
				( (ocrCharacterRoutBegin.getBounds().getLeft() - ocrCharacterEPC.getBounds().getRight() < dfMinHeight / 2) ||
				 (ocrCharacterRoutBegin.getBounds().getLeft() - ocrCharacterEPC.getBounds().getRight() < ocrCharacterEPC.getBounds().getHeight() * 1.5)))
			{

				if ( Character.isDigit(ocrCharacterEPC.getCode()))
				{
					nEpcIndex = nRoutingIndexBegin - 1;
				}
			}
		}

		//  Filling the check number field, also in case the operator does not enter the amount field.
		if( nAmountIndexBegin != nAmountIndexEnd && nAccountIndexBegin != nAccountIndexEnd &&
			nAmountIndexBegin - nAccountIndexEnd > 0)
		{ // Amount is entered

			// The check number lies strictly between the account and amount delimiters.
			nCheckNumberIndexBegin = nAccountIndexEnd + 1;
			nCheckNumberIndexEnd = nAmountIndexBegin - 1;
		}
		else if (nAmountIndexBegin == nAmountIndexEnd && nAccountIndexBegin != nAccountIndexEnd && // Searching for "End symbol" from the end of line.
			nCharCount - 1 - nAccountIndexEnd > 0 )
		{
			// With no amount, the check number runs from just after the account to the end of the
			// line, including the last character.
			nCheckNumberIndexBegin = nAccountIndexEnd + 1;
			nCheckNumberIndexEnd = nCharCount - 1;
		}
		// Now, we have possible entered check number. We can only consider missed check number. finding the gap between check number and account number( missed field off amount )

		if( nCheckNumberIndexBegin != nCheckNumberIndexEnd )
		{
			// The average height of the check-number characters, times 1.15, becomes the largest
			// allowed gap between them.
			double dAccHeight = 0.0;

			for (int i = nCheckNumberIndexBegin; i <= nCheckNumberIndexEnd; i++)
			{
				dAccHeight += zoneCharacters.get(i).getBounds().getHeight();
			}

			dAccHeight /= (nCheckNumberIndexEnd - nCheckNumberIndexBegin + 1);

			dAccHeight *= 1.15;
			// Each gap wider than the threshold cuts the end off before it, and the scan runs
			// right to left, so the leftmost wide gap decides. For example, an average height of
			// 20 gives a threshold of 23, and a 30-pixel gap before index 15 sets the end to 14.
			for (int i = nCheckNumberIndexEnd; i > nCheckNumberIndexBegin; i--)
			{
				if( zoneCharacters.get(i).getBounds().getLeft() - zoneCharacters.get(i-1).getBounds().getRight() > dAccHeight )
				{ // Last character
					nCheckNumberIndexEnd = i - 1;
				}
			}
		}

		if (nAccountIndexBegin != nAccountIndexEnd)
		{
			// Both delimiters are left out, so only the characters inside the span are appended.
			for (int i = nAccountIndexBegin + 1; i <= nAccountIndexEnd - 1; i++)
			{
				if (zoneCharacters.get(i).getCode() == nCodeDash)
				{
					micrData.setAccount( micrData.getAccount() + "-");
				}
				else
				{
					micrData.setAccount(micrData.getAccount() + zoneCharacters.get(i).getCode() );
				}
			}
		}

		if (nAmountIndexBegin != nAmountIndexEnd)
		{
			for (int i = nAmountIndexBegin + 1; i <= nAmountIndexEnd - 1; i++)
			{
				if( zoneCharacters.get(i).getCode() == nCodeDash)
				{
					micrData.setAmount(micrData.getAmount() + "-");
				}
				else
				{
					micrData.setAmount(micrData.getAmount() + zoneCharacters.get(i).getCode());
				}
			}
		}

		if (nAuxiliaryIndexBegin != nAuxiliaryIndexEnd)
		{
			for (int i = nAuxiliaryIndexBegin + 1; i <= nAuxiliaryIndexEnd - 1; i++)
			{
				if ( zoneCharacters.get(i).getCode() == nCodeDash)
				{
					micrData.setAuxiliary( micrData.getAuxiliary() + "-");
				}
				else
				{
					micrData.setAuxiliary(micrData.getAuxiliary() + zoneCharacters.get(i).getCode());
				}
			}
		}

		if (nCheckNumberIndexBegin != nCheckNumberIndexEnd)
		{
			
			// Unlike the other fields, both bounds are included, because the span already leaves
			// out its delimiters.
			for (int i = nCheckNumberIndexBegin; i <= nCheckNumberIndexEnd; i++)
			{
				if ( zoneCharacters.get(i).getCode() == nCodeDash)
				{
					micrData.setCheckNumber( micrData.getCheckNumber() + "-");
				}
				else
				{
					micrData.setCheckNumber(micrData.getCheckNumber() + zoneCharacters.get(i).getCode() );
				}					
			}
			
		}

		// The value -1 set at the start means no EPC was found.
		if (nEpcIndex != -1)
		{
			if (zoneCharacters.get(nEpcIndex).getCode() == nCodeDash)
			{
				micrData.setEpc('-');
			}
			else
			{
				micrData.setEpc(zoneCharacters.get(nEpcIndex).getCode());
			}
		}

		// Begin equal to end, both still 0, means no routing span was accepted.
		if (nRoutingIndexBegin != nRoutingIndexEnd)
		{
			for (int i = nRoutingIndexBegin + 1; i <= nRoutingIndexEnd - 1; i++)
			{

				if ( zoneCharacters.get(i).getCode() == nCodeDash)
				{
					micrData.setRouting(micrData.getRouting() + "-");
				}
				else
				{
					micrData.setRouting(micrData.getRouting() + zoneCharacters.get(i).getCode() );
				}
			}
		}

		return micrData;
	}
}
