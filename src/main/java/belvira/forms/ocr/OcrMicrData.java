package belvira.forms.ocr;

/**
* Represents the data recognized from the Magnetic Ink Character Recognition (MICR) of the financial instrument
*/
public class OcrMicrData {
	/**
	 * Begin/End positions and the EPC index use -1 to mean not located. Their accessors are
	 * package-private, so only this package sets them.
	 */
	private int _auxiliaryBegin;
	private int _auxiliaryEnd;
	private int _epcIndex;
	private int _routingBegin;
	private int _routingEnd;
	private int _accountBegin;
	private int _accountEnd;
	private int _checkNumberBegin;
	private int _checkNumberEnd;
	private int _amountBegin;
	private int _amountEnd;
	private String _auxiliary;
	/**
	 * The EPC is a single character. It defaults to a space rather than an empty value.
	 */
	private char _epc;
	private String _routing;
	private String _account;
	private String _checkNumber;
	private String _amount;
	
	/**
	* Instantiates a new instance of the class.
	*/
	public OcrMicrData() {
	    // Every position starts at -1 until recognition assigns it.
	    _auxiliaryBegin = -1;
	    _auxiliaryEnd = -1;
	    _epcIndex = -1;
	    _routingBegin = -1;
	    _routingEnd = -1;
	    _accountBegin = -1;
	    _accountEnd = -1;
	    _checkNumberBegin = -1;
	    _checkNumberEnd = -1;
	    _amountBegin = -1;
	    _amountEnd = -1;

	    // The text fields start as empty strings, so the getters return non-null before anything
	    // is set. The setters store whatever they get, including null.
	    _auxiliary = new String();
	    _epc = ' ';
	    _routing = new String();
	    _account = new String();
	    _checkNumber = new String();
	    _amount = new String();
	}
	/**
	 * @return the _auxiliaryBegin
	 */
	int getAuxiliaryBegin() {
		return _auxiliaryBegin;
	}
	/**
	 * @param value the _auxiliaryBegin to set
	 */
	void setAuxiliaryBegin(int value) {
		_auxiliaryBegin = value;
	}
	/**
	 * @return the _auxiliaryEnd
	 */
	int getAuxiliaryEnd() {
		return _auxiliaryEnd;
	}
	/**
	 * @param value the _auxiliaryEnd to set
	 */
	void setAuxiliaryEnd(int value) {
		_auxiliaryEnd = value;
	}
	/**
	 * @return the _epcIndex
	 */
	int getEpcIndex() {
		return _epcIndex;
	}
	/**
	 * @param value the _epcIndex to set
	 */
	void setEpcIndex(int value) {
		_epcIndex = value;
	}
	/**
	 * @return the _routingBegin
	 */
	int getRoutingBegin() {
		return _routingBegin;
	}
	/**
	 * @param value the _routingBegin to set
	 */
	void setRoutingBegin(int value) {
		_routingBegin = value;
	}
	/**
	 * @return the _routingEnd
	 */
	int getRoutingEnd() {
		return _routingEnd;
	}
	/**
	 * @param value the _routingEnd to set
	 */
	void setRoutingEnd(int value) {
		_routingEnd = value;
	}
	/**
	 * @return the _accountBegin
	 */
	int getAccountBegin() {
		return _accountBegin;
	}
	/**
	 * @param value the _accountBegin to set
	 */
	void setAccountBegin(int value) {
		_accountBegin = value;
	}
	/**
	 * @return the _accountEnd
	 */
	int getAccountEnd() {
		return _accountEnd;
	}
	/**
	 * @param value the _accountEnd to set
	 */
	void setAccountEnd(int value) {
		_accountEnd = value;
	}
	/**
	 * @return the _checkNumberBegin
	 */
	int getCheckNumberBegin() {
		return _checkNumberBegin;
	}
	/**
	 * @param value the _checkNumberBegin to set
	 */
	void setCheckNumberBegin(int value) {
		_checkNumberBegin = value;
	}
	/**
	 * @return the _checkNumberEnd
	 */
	int getCheckNumberEnd() {
		return _checkNumberEnd;
	}
	/**
	 * @param value the _checkNumberEnd to set
	 */
	void setCheckNumberEnd(int value) {
		_checkNumberEnd = value;
	}
	/**
	 * @return the _amountBegin
	 */
	int getAmountBegin() {
		return _amountBegin;
	}
	/**
	 * @param value the _amountBegin to set
	 */
	void setAmountBegin(int value) {
		_amountBegin = value;
	}
	/**
	 * @return the _amountEnd
	 */
	int getAmountEnd() {
		return _amountEnd;
	}
	/**
	 * @param value the _amountEnd to set
	 */
	void setAmountEnd(int value) {
		_amountEnd = value;
	}	
	/**
	 * @return the _auxiliary
	 */
	public String getAuxiliary() {
		return _auxiliary;
	}
	/**
	 * @param value the _auxiliary to set
	 */
	public void setAuxiliary(String value) {
		_auxiliary = value;
	}
	/**
	 * @return the _epc
	 */
	public char getEpc() {
		return _epc;
	}
	/**
	 * @param value the _epc to set
	 */
	public void setEpc(char value) {
		_epc = value;
	}
	/**
	 * @return the _routing
	 */
	public String getRouting() {
		return _routing;
	}
	/**
	 * @param value the _routing to set
	 */
	public void setRouting(String value) {
		_routing = value;
	}
	/**
	 * @return the _account
	 */
	public String getAccount() {
		return _account;
	}
	/**
	 * @param value the _account to set
	 */
	public void setAccount(String value) {
		_account = value;
	}
	/**
	 * @return the _checkNumber
	 */
	public String getCheckNumber() {
		return _checkNumber;
	}
	/**
	 * @param value the _checkNumber to set
	 */
	public void setCheckNumber(String value) {
		_checkNumber = value;
	}
	/**
	 * @return the _amount
	 */
	public String getAmount() {
		return _amount;
	}
	/**
	 * @param value the _amount to set
	 */
	public void setAmount(String value) {
		_amount = value;
	}
}
