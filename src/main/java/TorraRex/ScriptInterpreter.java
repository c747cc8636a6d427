/*
 * Executes the GET script of a script text. run parses the text, finds the GET script depth-first
 * and walks its children with an ItemSet seeded from the context's inputs. rsb:call runs an
 * operation through RequestContext.execute; for each item that the operation hands back, it makes
 * that item current, runs the call's body again and then restores the caller's item. rsb:push
 * hands a copy of an item to the context's rows.
 */
package TorraRex;

import java.util.Locale;

/**
 * Runs the GET script (rsb:script method="GET") of a script's text against a request's context,
 * the script's input being the context's inputs. Tags: rsb:set attr value, rsb:call op [out]
 * [ignoreprefix] (runs the operation, then its body once for each item it gives out), rsb:push [item]
 * (hands the item, or the current one, to the context's rows); rsb:info is metadata and is skipped.
 */
class ScriptInterpreter {

	private ScriptInterpreter() {
	}

	static void run(String script, RequestContext context) throws OfxException2 {
		TagNode get = findGet(TagNode.parse(script));
		if (get == null) {
			throw new TemplateException("rsb:script", "The script has no rsb:script method=\"GET\".", null);
		}
		LanguageService language = (LanguageService) context.getService("language.service");
		runBody(get, new ItemSet(context.getInputs(), language), context);
	}

	private static TagNode findGet(TagNode node) {
		// A parent is checked before its children, so an outer GET script is found before one
		// nested in it.
		if (node.getName().equals("rsb:script") && "GET".equalsIgnoreCase(node.getAttribute("method"))) {
			return node;
		}
		for (TagNode child : node.getChildren()) {
			TagNode get = findGet(child);
			if (get != null) {
				return get;
			}
		}
		return null;
	}

	private static void runBody(TagNode parent, ItemSet items, RequestContext context) throws OfxException2 {
		for (TagNode tag : parent.getChildren()) {
			String name = tag.getName();
			if (name.equals("rsb:set")) {
				items.currentItem().set(required(tag, "attr"), new Expression(required(tag, "value"), tag).evaluate(items));
			} else if (name.equals("rsb:call")) {
				call(tag, items, context);
			} else if (name.equals("rsb:push")) {
				String itemName = tag.getAttribute("item");
				// Without an item attribute the current item is pushed; a named item that is not
				// set is an error.
				DataItem item = itemName == null ? items.currentItem() : items.getItem(itemName);
				if (item == null) {
					throw new TemplateException("rsb:push", "No item is named [" + itemName + "].", tag);
				}
				// A new DataItem receives the item's values, so the pushed row is a separate
				// object from the script's item.
				DataItem row = new DataItem();
				row.copyFrom(item);
				context.push(row);
			} else if (!name.equals("rsb:info")) {
				throw new TemplateException(name, "The tag is not supported.", tag);
			}
		}
	}

	private static void call(TagNode tag, ItemSet items, RequestContext context) throws OfxException2 {
		String op = required(tag, "op");
		ProcedureInfo operation = context.getOperations().create(op);
		if (operation == null) {
			throw new TemplateException("rsb:call", "No operation is named [" + op + "].", tag);
		}
		String out = tag.getAttribute("out");
		String ignore = tag.getAttribute("ignoreprefix");
		// The prefix is lowercased with a colon added, so ignoreprefix="xml" turns "XML:name" into
		// "name"; names without it pass unchanged.
		String prefix = ignore == null ? null : ignore.toLowerCase(Locale.ROOT) + ":";
		// The operation gets a copy of the current item as its params, because execute writes
		// input defaults into the params it receives.
		DataItem input = new DataItem();
		input.copyFrom(items.currentItem());
		// The caller's item is kept so that it can be made current again after each item's body
		// has run.
		DataItem caller = items.currentItem();
		context.execute(operation, input, given -> {
			DataItem item = new DataItem();
			for (String name : given.names()) {
				String itemName = prefix != null && name.toLowerCase(Locale.ROOT).startsWith(prefix)
					? name.substring(prefix.length()) : name;
				for (String value : given.values(name)) {
					item.add(itemName, value);
				}
			}
			if (out != null) {
				items.setItem(out, item);
			}
			items.setCurrentItem(item);
			try {
				runBody(tag, items, context);
			} finally {
				// The caller's item is restored even when the body throws, so the tags after the
				// call see their own item again.
				items.setCurrentItem(caller);
			}
		});
	}

	private static String required(TagNode tag, String attribute) throws TemplateException {
		String value = tag.getAttribute(attribute);
		if (value == null) {
			throw new TemplateException(tag.getName(), "The attribute [" + attribute + "] is required.", tag);
		}
		return value;
	}
}
