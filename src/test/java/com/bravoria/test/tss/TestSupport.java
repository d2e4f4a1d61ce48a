package com.bravoria.test.tss;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** What the test classes share: catching a TSSException and reading the text log. */
final class TestSupport {
	private TestSupport() {
	}

	interface Call {
		void run() throws Exception;
	}

	/** The TSSException that call throws; fails when it throws none. */
	static TSSException thrown(Call call) throws Exception {
		try {
			call.run();
		} catch (TSSException e) {
			return e;
		}
		throw new AssertionError("no TSSException");
	}

	static List<String> log(File file) throws Exception {
		return Files.readAllLines(file.toPath());
	}

	/** The fields of record i of the log, after its time. */
	static String record(List<String> log, int i) {
		return log.get(i).split("\t", 2)[1];
	}
}
