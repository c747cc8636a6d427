package TorraRex;

public class ConnectionParamsBuilder {
	public static void copyConnectionParams(RequestContext ctx,
			DataItem params) throws FormatterException {
		LanguageService service = (LanguageService) ctx.getService("language.service");

		// retrieve connection node
		DataItem connParams = service.getParameters("_connection");

		// retrieve query node
		DataItem queryParams = service.getParameters("_query");

		// ---- get the limit out of the query params and put it in the filter_maxrows property
		if (!StringUtils.isEmpty(queryParams.get("limit")))
			params.set("filter_maxrows", queryParams.get("limit"));

		// ---- get the applicationid out of the connection params and put it in the appid property
		if (!StringUtils.isEmpty(connParams.get("applicationid")))
			params.set("appid", connParams.get("applicationid"));

		// ---- get the applicationversion out of the connection params and put it in the appversion property
		if (!StringUtils.isEmpty(connParams.get("applicationversion")))
			params.set("appversion", connParams.get("applicationversion"));

		// ---- get the fiurl out of the connection params and put it in the fi_url property
		if (!StringUtils.isEmpty(connParams.get("fiurl")))
			params.set("fi_url", connParams.get("fiurl"));

		// ---- get the fiid out of the connection params and put it in the fi_id property
		if (!StringUtils.isEmpty(connParams.get("fiid")))
			params.set("fi_id", connParams.get("fiid"));

		// ---- get the fiorganizationname out of the connection params and put it in the fi_orgname property
		if (!StringUtils.isEmpty(connParams.get("fiorganizationname")))
			params.set("fi_orgname", connParams.get("fiorganizationname"));

		// ---- get the ofxpassword out of the connection params and put it in the password property
		if (!StringUtils.isEmpty(connParams.get("ofxpassword")))
			params.set("password", connParams.get("ofxpassword"));

		// ---- get the ofxuser out of the connection params and put it in the user property
		if (!StringUtils.isEmpty(connParams.get("ofxuser")))
			params.set("user", connParams.get("ofxuser"));

		// ---- get the ofxversion out of the connection params and put it in the ofxversion property
		if (!StringUtils.isEmpty(connParams.get("ofxversion")))
			params.set("ofxversion", connParams.get("ofxversion"));

		// ---- get the ccnumber out of the connection params and put it in the ccnumber property
		if (!StringUtils.isEmpty(connParams.get("ccnumber")))
			params.set("ccnumber", connParams.get("ccnumber"));

		// ---- get the accountid out of the connection params and put it in the accountid property
		if (!StringUtils.isEmpty(connParams.get("accountid")))
			params.set("accountid", connParams.get("accountid"));

		// ---- get the accounttype out of the connection params and put it in the accounttype property
		if (!StringUtils.isEmpty(connParams.get("accounttype")))
			params.set("accounttype", connParams.get("accounttype"));

		// ---- get the bankid out of the connection params and put it in the bankid property
		if (!StringUtils.isEmpty(connParams.get("bankid")))
			params.set("bankid", connParams.get("bankid"));

		// ---- get the brokerid out of the connection params and put it in the brokerid property
		if (!StringUtils.isEmpty(connParams.get("brokerid")))
			params.set("brokerid", connParams.get("brokerid"));

		// ---- copy the connection parameters
		params.copyFrom(connParams);

		// ---- get the UseManagedSecurityAPI out of the connection params and put it in the usemanagedsecurityapi property
		if (!StringUtils.isEmpty(connParams.get("UseManagedSecurityAPI")))
			params.set("usemanagedsecurityapi", connParams.get("UseManagedSecurityAPI"));

	}
}
