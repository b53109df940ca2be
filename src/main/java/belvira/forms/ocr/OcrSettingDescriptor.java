package belvira.forms.ocr;

import java.util.ArrayList;
import java.util.Arrays;

import belvira.InvalidOperationException;

/**
 * Describes one engine setting: its name, value type, and the limits that apply to that type.
 * BEGIN_CATEGORY and END_CATEGORY descriptors are markers that carry only a name and, for the
 * begin marker, a friendly name.
 */
public class OcrSettingDescriptor {
    private String _name;
    private OcrSettingValueType _valueType;
    private String _friendlyName;
    private String _units;

    private int _integerMinimumValue;
    private int _integerMaximumValue;

    private boolean _enumIsFlags;
    private ArrayList<String> _enumMemberFriendlyNames;

    private double _doubleMinimumValue;
    private double _doubleMaximumValue;

    private boolean _stringNullAllowed;
    private int _stringMaximumLength;

    /**
     * <p>
     *     Gets the name of the setting descriptor.
     * </p>
     *
     * @return Returns the name of the descriptor.
     */
    public String getName() {return _name;}
    /**
     * <p>
     *    Gets the type of the setting.
     * </p>
     *
     * @return Returns the type of the setting.
     */
    public OcrSettingValueType getValueType() {return _valueType;}
    /**
     * <p>
     *    Gets the friendly name of the setting descriptor.
     * </p>
     *
     * @return Returns the friendly name.
     */
    public String getFriendlyName() {return _friendlyName;}
    /**
     * <p>
     *     Gets the value units.
     * </p>
     *
     * @return Returns the units description.
     */
    public String getUnits() {return _units;}
    /**
     * <p>
     *    Gets the minimum integer setting value normally supported by the engine.
     * </p>
     * <p>
     *    This property is defined when the value type is {@link OcrSettingValueType#INTEGER}.
     * </p>
     *
     * @return Returns the minimum value.
     */
    public int getIntegerMinimumValue() {return _integerMinimumValue;}
    /**
     * <p>
     *    Gets the maximum integer setting value normally supported by the engine.
     * </p>
     * <p>
     *    This property is defined when the value type is {@link OcrSettingValueType#INTEGER}.
     * </p>
     *
     * @return Returns the maximum value.
     */
    public int getIntegerMaximumValue() {return _integerMaximumValue;}

    /**
     * <p>
     *     Gets a flag that indicates if the enum values are to be used as flags.
     * </p>
     * <p>
     *      This property is defined when the value type is {@link  OcrSettingValueType#ENUM}.
     * </p>
     *
     * @return Returns the flag value.
     */
    public boolean getEnumIsFlags() {return _enumIsFlags;}

    /**
     * <p>
     *     Gets a list including the friendly name of each enum.
     * </p>
     * <p>
     *     The number of enumeration items can be obtained from the number of elements in this list.
     * </p>
     * <p>
     *     This property is defined when the value type is {@link  OcrSettingValueType#ENUM}.
     * </p>
     *
     * @return Returns an {@link ArrayList} of friendly names.
     */
    public ArrayList<String> getEnumMemberFriendlyNames() {return _enumMemberFriendlyNames;}

    /**
     * <p>
     *     Gets an array including the value of each enum.
     * </p>
     * <p>
     *     This property is defined when the value type is {@link  OcrSettingValueType#ENUM}.
     * </p>
     *
     * @return Returns an array of integer values of enum members.
     */
    public int[] getEnumMemberValues() {
        // This is checked before the list is read, because the list is null for every other value
        // type.
        if (_valueType != OcrSettingValueType.ENUM) {
            throw new InvalidOperationException("Must be used on a setting with type OcrSettingValueType.ENUM");
        }

        // Only fromEnum sets this list, so non-ENUM descriptors never get this far. A name string
        // of only commas, such as ",", splits into zero entries, and then null is returned.
        int count = _enumMemberFriendlyNames.size();
        if (count <= 0)
            return null;

        // The first member is always 0; the rest are either bit flags or sequential indices
        int[] values = new int[count];
        values[0] = 0;
        // Index 0 stays 0 in both modes. Names {None,A,B,C} give {0,1,2,4} as flags and {0,1,2,3}
        // as indices. Java uses only the low five bits of a shift count, so the flag for member 32
        // is 1 << 31 (negative), and member 33 gets 1 again.
        for (int i = 1; i < count; ++i) {
            if (_enumIsFlags) {
                values[i] = 1 << (i - 1);
            } else {
                values[i] = i;
            }
        }

        return values;
    }

    /**
     * <p>
     *    Gets the minimum value of double-type setting accepted by the engine.
     * </p>
     * <p>
     *    This property is defined when the value type is {@link OcrSettingValueType#DOUBLE}.
     * </p>
     *
     * @return Returns the minimum value.
     */
    public double getDoubleMinimumValue() {return _doubleMinimumValue;}
    /**
     * <p>
     *    Gets the maximum value of double-type setting accepted by the engine.
     * </p>
     * <p>
     *    This property is defined when the value type is {@link OcrSettingValueType#DOUBLE}.
     * </p>
     *
     * @return Returns the maximum value.
     */
    public double getDoubleMaximumValue() {return _doubleMaximumValue;}

    /**
     * <p>
     *     Gets a flag that indicates if the null-value is allowed for the string setting.
     * </p>
     * <p>
     *     This property is defined when the value type is {@link OcrSettingValueType#STRING}.
     * </p>
     *
     * @return Returns true if null-value is allowed, otherwise false.
     */
    public boolean getStringNullAllowed() {return _stringNullAllowed;}
    /**
     * <p>
     *     Gets the maximum string length for a string-type setting.
     * </p>
     * <p>
     *     This property is defined when the value type is {@link OcrSettingValueType#STRING}.
     * </p>
     *
     * @return Returns the maximum length of string.
     */
    public int getStringMaximumLength() {return _stringMaximumLength;}

    /**
     * Instances come only from the package-private factories below. Each factory sets only the
     * fields for its value type. The others keep Java defaults: null for strings and the list, 0
     * for numbers, false for flags.
     */
    private OcrSettingDescriptor() {}

    static OcrSettingDescriptor beginCategory(String name, String friendlyName) {
        OcrSettingDescriptor obj = new OcrSettingDescriptor();
        obj._name = name;
        obj._valueType = OcrSettingValueType.BEGIN_CATEGORY;
        obj._friendlyName = friendlyName;
        return obj;
    }

    /**
     * The end marker carries no friendly name, so getFriendlyName returns null for it.
     */
    static OcrSettingDescriptor endCategory(String name) {
        OcrSettingDescriptor  obj = new OcrSettingDescriptor();
        obj._name = name;
        obj._valueType = OcrSettingValueType.END_CATEGORY;
        return obj;
    }

    /**
     * The minimum and maximum are stored as given. Nothing here checks that the minimum is not
     * greater than the maximum.
     */
    static OcrSettingDescriptor fromInteger(String name, String friendlyName, String units, int integerMinimumValue, int integerMaximumValue) {
        OcrSettingDescriptor obj = new OcrSettingDescriptor();
        obj._name = name;
        obj._valueType = OcrSettingValueType.INTEGER;
        obj._friendlyName = friendlyName;
        obj._units = units;
        obj._integerMinimumValue = integerMinimumValue;
        obj._integerMaximumValue = integerMaximumValue;
        return obj;
    }

    static OcrSettingDescriptor fromEnum(String name, String friendlyName, boolean enumIsFlags, String enumMemberFriendlyNames) {
        OcrSettingDescriptor obj = new OcrSettingDescriptor();
        obj._name = name;
        obj._valueType = OcrSettingValueType.ENUM;
        obj._friendlyName = friendlyName;
        obj._enumIsFlags = enumIsFlags;
        // The list is always created here, even when it ends up empty. The getter returns this
        // same list, so changes a caller makes to it show up in this descriptor.
        obj._enumMemberFriendlyNames = new ArrayList<>();

        // String.split takes a regex, but a comma has no special meaning there. Names are not
        // trimmed, so "A, B" keeps the leading space. Trailing empty names are dropped, so "A,B,"
        // gives two names. Input with no comma, including the empty string, becomes a single name.
        // A null argument throws NullPointerException.
        if (enumMemberFriendlyNames.contains(",")){
            obj._enumMemberFriendlyNames.addAll(Arrays.asList(enumMemberFriendlyNames.split(",")));
        }
        else
            obj._enumMemberFriendlyNames.add(enumMemberFriendlyNames);

        return obj;
    }

    static OcrSettingDescriptor fromDouble(String name, String friendlyName, String units, double doubleMinimumValue, double doubleMaximumValue) {
        OcrSettingDescriptor obj = new OcrSettingDescriptor();
        obj._name = name;
        obj._valueType = OcrSettingValueType.DOUBLE;
        obj._friendlyName = friendlyName;
        obj._units = units;
        obj._doubleMinimumValue = doubleMinimumValue;
        obj._doubleMaximumValue = doubleMaximumValue;
        return obj;
    }

    static OcrSettingDescriptor fromBoolean(String name, String friendlyName) {
        OcrSettingDescriptor obj = new OcrSettingDescriptor();
        obj._name = name;
        obj._valueType = OcrSettingValueType.BOOLEAN;
        obj._friendlyName = friendlyName;
        return obj;
    }

    static OcrSettingDescriptor fromCharacter(String name, String friendlyName) {
        OcrSettingDescriptor obj = new OcrSettingDescriptor();
        obj._name = name;
        obj._valueType = OcrSettingValueType.CHARACTER;
        obj._friendlyName = friendlyName;
        return obj;
    }

    /**
     * A maximum length is stored as given, with no check on its sign.
     */
    static OcrSettingDescriptor fromString(String name, String friendlyName, boolean stringNullAllowed, int stringMaximumLength) {
        OcrSettingDescriptor obj = new OcrSettingDescriptor();
        obj._name = name;
        obj._valueType = OcrSettingValueType.STRING;
        obj._friendlyName = friendlyName;
        obj._stringNullAllowed = stringNullAllowed;
        obj._stringMaximumLength = stringMaximumLength;
        return obj;
    }

    static OcrSettingDescriptor fromRectangle(String name, String friendlyName) {
        OcrSettingDescriptor obj = new OcrSettingDescriptor();
        obj._name = name;
        obj._valueType = OcrSettingValueType.RECTANGLE;
        obj._friendlyName = friendlyName;
        return obj;
    }
}
