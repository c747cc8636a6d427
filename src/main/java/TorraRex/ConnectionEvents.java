package TorraRex;

/**
 * The responses that a {@link ProviderConnection} receives.
 */
interface ConnectionEvents {
	void receiveResponse(String message) throws OfxResponseException;

	void receiveDownload(String message) throws OfxResponseException;

	void receiveFileDownload(String message) throws OfxResponseException;
}
