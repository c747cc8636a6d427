package TorraRex;

/**
 * This is a response container class that is used for Multifactor Authentication
 * (MFA) challenge responses.
 */

public class MfaPhrases extends OfxResponseBase
{
    private static final String[] PASSPHRASE_TYPES = new String[4];

    private OfxBuffer answers = new OfxBuffer();
    private OfxBuffer phraseIds = new OfxBuffer();
    private OfxBuffer phraseLabels = new OfxBuffer();
    private OfxBuffer phraseValues = new OfxBuffer();

    public MfaPhrases() {
        int i=0;
        PASSPHRASE_TYPES[i++] = "ALPHAONLY";
        PASSPHRASE_TYPES[i++] = "NUMERICONLY";
        PASSPHRASE_TYPES[i++] = "ALPHAORNUMERIC";
        PASSPHRASE_TYPES[i++] = "ALPHAANDNUMERIC";
        answers.clear();
        phraseIds.clear();
        phraseLabels.clear();
        phraseValues.clear();
    }

    /**
       Reads the phrase ids and phrase labels of an OFX MFA challenge response.
    */
    public void parse(final SgmlFilterBase is) {
    	this.answers.add(is.getContent());
    	readValues(is, "MFAPHRASEID", phraseIds);

    	readValues(is, "MFAPHRASELABEL", phraseLabels, false);
    }

    /**
       Clears all collected values.
    */
    @Override
    public int reset() {
        answers.clear();
        phraseIds.clear();
        phraseLabels.clear();
        phraseValues.clear();

        return 0;
    }

    public String getAnswers() {
        return answers.get();
    }

    /**
     * Retrieve the phrase ids
     */
    public String getPhraseIds() {
        return phraseIds.get();
    }

    /** Retrieve the Phrase Labels
     */
    public String getPhraseLabels() {
        return phraseLabels.get();
    }

    /**
     * Retrieve the phrase values.
     */
    public String getPhraseValues() {
        return phraseValues.get();
    }

    /**
       Creates a response holding the given phrase value.
    */
    public MfaPhrases(final String response)
    				throws OfxException {
    	super();
        phraseValueIndex(response);
    }

    /**
       Creates a response holding the given phrase id and phrase value.
    */
    public MfaPhrases(final String responsePhraseId, final String responseValue) 
    		throws OfxException
	{
        super();
        phraseIdIndex(responsePhraseId);
        phraseValueIndex(responseValue);
	}

    /**
       Adds a phrase id and returns the result of the buffer.
    */
    public int phraseIdIndex(final String responsePhraseId)
    					throws OfxException {
		return phraseIds.add(responsePhraseId);
    }

    /**
     * Adds a phrase value and returns the result of the buffer.
     */
    public int phraseValueIndex(final String responseValue)
    		throws OfxException {
        return phraseValues.add(responseValue);
    }
}
