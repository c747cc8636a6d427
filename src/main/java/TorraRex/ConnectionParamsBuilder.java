package TorraRex;

public class ConnectionParamsBuilder {
	public static void copyConnectionParams(RequestContext ctx,
			ParameterSet params) throws FormatterException {
		LanguageService service = (LanguageService) ctx.getService("language.service");

		// retrieve connection node
		ParameterSet connParams = service.getParameters("_connection");

		// retrieve query node
		ParameterSet queryParams = service.getParameters("_query");

		// ---- get the limit out of the query params and put it in the filter_maxrows property
		if (!StringUtils.isNullOrEmpty(queryParams.get("limit")))
			params.set("filter_maxrows", queryParams.get("limit"));

		// ---- get the applicationid out of the connection params and put it in the appid property
		if (!StringUtils.isNullOrEmpty(connParams.get("applicationid")))
			params.set("appid", connParams.get("applicationid"));

		// ---- get the applicationversion out of the connection params and put it in the appversion property
		if (!StringUtils.isNullOrEmpty(connParams.get("applicationversion")))
			params.set("appversion", connParams.get("applicationversion"));

		// ---- get the fiurl out of the connection params and put it in the fi_url property
		if (!StringUtils.isNullOrEmpty(connParams.get("fiurl")))
			params.set("fi_url", connParams.get("fiurl"));

		// ---- get the fiid out of the connection params and put it in the fi_id property
		if (!StringUtils.isNullOrEmpty(connParams.get("fiid")))
			params.set("fi_id", connParams.get("fiid"));

		// ---- get the fiorganizationname out of the connection params and put it in the fi_orgname property
		if (!StringUtils.isNullOrEmpty(connParams.get("fiorganizationname")))
			params.set("fi_orgname", connParams.get("fiorganizationname"));

		// ---- get the ofxpassword out of the connection params and put it in the password property
		if (!StringUtils.isNullOrEmpty(connParams.get("ofxpassword")))
			params.set("password", connParams.get("ofxpassword"));

		// ---- get the ofxuser out of the connection params and put it in the user property
		if (!StringUtils.isNullOrEmpty(connParams.get("ofxuser")))
			params.set("user", connParams.get("ofxuser"));

		// ---- get the ofxversion out of the connection params and put it in the ofxversion property
		if (!StringUtils.isNullOrEmpty(connParams.get("ofxversion")))
			params.set("ofxversion", connParams.get("ofxversion"));

		// ---- get the ccnumber out of the connection params and put it in the ccnumber property
		if (!StringUtils.isNullOrEmpty(connParams.get("ccnumber")))
			params.set("ccnumber", connParams.get("ccnumber"));

		// ---- get the accountid out of the connection params and put it in the accountid property
		if (!StringUtils.isNullOrEmpty(connParams.get("accountid")))
			params.set("accountid", connParams.get("accountid"));

		// ---- get the accounttype out of the connection params and put it in the accounttype property
		if (!StringUtils.isNullOrEmpty(connParams.get("accounttype")))
			params.set("accounttype", connParams.get("accounttype"));

		// ---- get the bankid out of the connection params and put it in the bankid property
		if (!StringUtils.isNullOrEmpty(connParams.get("bankid")))
			params.set("bankid", connParams.get("bankid"));

		// ---- get the brokerid out of the connection params and put it in the brokerid property
		if (!StringUtils.isNullOrEmpty(connParams.get("brokerid")))
			params.set("brokerid", connParams.get("brokerid"));

		// ---- copy the connection parameters
		StringUtils.copyParameters(params, connParams);

		// ---- get the UseManagedSecurityAPI out of the connection params and put it in the usemanagedsecurityapi property
		if (!StringUtils.isNullOrEmpty(connParams.get("UseManagedSecurityAPI")))
			params.set("usemanagedsecurityapi", connParams.get("UseManagedSecurityAPI"));

	}
}
