package TorraRex;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/** The operations that scripts call (rsb:call op=...) and that the start runs, by name (case-insensitive). */
class OperationRegistry {

	private final Map<String, Supplier<ProcedureInfo>> operations =
		new TreeMap<String, Supplier<ProcedureInfo>>(String.CASE_INSENSITIVE_ORDER);

	/** The program's operations: each operation of the build is registered here, in this one place. */
	static OperationRegistry standard() {
		return new OperationRegistry()
			.add("ofxadoGetOfxData", OfxOperation::new)
			.add("gettablecolumns", GetTableColumns::new)
			.add("rsb:profile", () -> new RssBusProfile(null));
	}

	OperationRegistry add(String name, Supplier<ProcedureInfo> factory) {
		operations.put(name, factory);
		return this;
	}

	/** A new instance of the named operation, or null when no operation has that name. */
	ProcedureInfo create(String name) {
		Supplier<ProcedureInfo> factory = operations.get(name);
		return factory == null ? null : factory.get();
	}
}
