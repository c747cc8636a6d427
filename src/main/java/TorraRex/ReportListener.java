/*
 * Receives callbacks for records, messages, warnings, errors, amounts, counts and status codes.
 */
package TorraRex;

public interface ReportListener {
	public void onRecord(String info,int recordCount, String record);
	public void onMessage(String message);
	public void onWarning(int errorCode,String errorMessage);
	public void onError(int errorCode,String errorMessage);
	public void onAmount(int count,long amount,int recordCount);
	public void onCount(int count);
	public void onStatus(int statusCode);
}
