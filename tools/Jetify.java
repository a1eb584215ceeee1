// Build step: rewrites an AAR that uses the android.support libraries to androidx, as Android builds
// do (ahbottomnavigation 2.2.0 is served only in its android.support form). Run by aapt.sh with the
// jetifier-processor class path: java -cp CP tools/Jetify.java in.aar out.aar
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

public class Jetify
{
	public static void main(String[] args)
	{
		// The processor is built from the default configuration that ships with the jetifier
		// library, and its flag arguments are passed by position.
		Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
		// The single FileMapping takes args[0] as the input archive and args[1] as the file the
		// rewritten archive is written to. With fewer than two arguments, this line throws
		// ArrayIndexOutOfBoundsException after the processor has already been built.
		processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
	}
}
