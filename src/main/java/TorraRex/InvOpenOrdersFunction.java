/*
 * Lists open investment orders by calling InvBalancesFunction.open with balances off and open
 * orders on. Securities are first indexed by id, so each order row can be joined with its
 * security's fields in one pass.
 */
package TorraRex;

import java.util.Hashtable;

/**
 * The ofxListInvOpenOrders operation: the open orders of an investment account's statement, each joined
 * with its security, fetched over OFX or loaded from a saved response file, one row per order.
 */
class InvOpenOrdersFunction extends ProcedureBase implements ProcedureInfo
{

	public String describe()
	{
		// The description comes from the balances one by text replacement; if either replaced
		// piece no longer appears there, replace leaves the text unchanged without error.
		return new InvBalancesFunction().describe()
			.replace("Lists the balances of an investment account.", "Lists the open orders of an investment account.")
			.replace(OfxConfig.BALANCE_OUTPUT_XML, OfxConfig.OPEN_ORDERS_OUTPUT_XML + OfxConfig.SECURITY_OUTPUT_XML);
	}

	public void execute(RequestContext context) throws OfxException2
	{
		try
		{
			OfxClient ofx = InvBalancesFunction.open(context, this, "ListInvOpenOrders", false, true);
			Hashtable securities = new Hashtable();
			for (int i = 0; i < ofx.getSecurityCount(); i++)
			{
				// A security id listed twice keeps the later index, since put overwrites.
				securities.put(ofx.getSecurityId(i), i);
			}
			// Read once here, whereas the balances loop tests outputagg on each row.
			boolean aggregates = context.getInput("outputagg").equals("TRUE");
			for (int i = 0; i < ofx.getOpenOrderCount(); i++)
			{
				if (!StringUtils.isEmpty(context.getInput("filter_maxrows"))
					&& i >= IntParser.parse(context.getInput("filter_maxrows")))
				{
					break;
				}
				context.setOutput("statementdate", ofx.getStatementDate());
				context.setOutput("currencycode", ofx.getCurrencyCode());
				context.setOutput("aggregate", aggregates ? ofx.getOpenOrderAggregate(i) : "");
				context.setOutput("buytype", ofx.getOpenOrderBuyType(i));
				context.setOutput("dateplaced", ofx.getOpenOrderDatePlaced(i));
				context.setOutput("duration", ofx.getOpenOrderDuration(i));
				context.setOutput("fitid", ofx.getOpenOrderFitId(i));
				context.setOutput("memo", ofx.getOpenOrderMemo(i));
				context.setOutput("restriction", ofx.getOpenOrderRestriction(i));
				context.setOutput("securityid", ofx.getOpenOrderSecurityId(i));
				context.setOutput("selltype", ofx.getOpenOrderSellType(i));
				context.setOutput("subaccttype", ofx.getOpenOrderSubAcctType(i));
				context.setOutput("typedesc", ofx.getOpenOrderTypeDesc(i));
				context.setOutput("unitprice", ofx.getOpenOrderUnitPrice(i));
				context.setOutput("units", ofx.getOpenOrderUnits(i));
				// An order whose security id has no match gets no sec_ outputs on its row.
				Integer security = (Integer) securities.get(ofx.getOpenOrderSecurityId(i));
				if (security != null)
				{
					if (aggregates)
					{
						// sec_aggregate is set only when aggregates are asked for; the other
						// security fields are set whenever a match exists.
						context.setOutput("sec_aggregate", ofx.getSecurityAggregate(security));
					}
					context.setOutput("sec_assetclass", ofx.getSecurityAssetClass(security));
					context.setOutput("sec_name", ofx.getSecurityName(security));
					context.setOutput("sec_ticker", ofx.getSecurityTicker(security));
					context.setOutput("sec_unitprice", ofx.getSecurityUnitPrice(security));
					context.setOutput("sec_yield", ofx.getSecurityYield(security));
				}
				context.pushRow();
			}
		}
		catch (Exception ex)
		{
			// As in the balances operation, any failure surfaces as a ConnectorException carrying
			// only the message.
			throw new ConnectorException(ex.getMessage());
		}
	}
}
