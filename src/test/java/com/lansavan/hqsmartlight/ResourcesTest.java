/*
 * Builds two sets of "type/name" keys and requires them equal: the R.java fields whose ids resolve
 * in the app's resource table, and every resource declared under src/main/res. Each resolved id
 * must also carry its own field's name.
 */
package com.lansavan.hqsmartlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The committed R.java stays the one R, so each resource that src/main/res ships must sit under
 * R.java's id for its name (res/values/public.xml pins them).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void everyShippedResourceSitsUnderItsRJavaId() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Set<String> found = new TreeSet<String>();
		for (Class<?> type : R.class.getDeclaredClasses()) {
			if (type.getSimpleName().equals("styleable")) {
				continue; // indices and int arrays, not resource ids
			}
			for (Field f : type.getFields()) {
				String want = type.getSimpleName() + "/" + f.getName();
				String name;
				try {
					// An unresolvable id throws NotFoundException and is left out of found.
					name = res.getResourceName(f.getInt(null));
				} catch (Resources.NotFoundException notShipped) {
					continue;
				}
				// getResourceName gives package:type/name. Dots become underscores, as in R field
				// names, so style Theme.Main matches style/Theme_Main.
				assertTrue(want + " has the id of " + name, name.replace('.', '_').endsWith(":" + want));
				found.add(want);
			}
		}

		Set<String> shipped = new TreeSet<String>();
		Pattern newId = Pattern.compile("@\\+id/(\\w+)");
		// The path is relative, so the working directory must be the module root.
		for (File dir : new File("src/main/res").listFiles()) {
			// drawable-hdpi folds to drawable, and the set merges the names repeated across
			// qualifier folders.
			String type = dir.getName().split("-")[0];
			for (File f : dir.listFiles()) {
				if (!type.equals("values")) {
					// Everything from the first dot is cut, so home.9.png gives drawable/home.
					shipped.add(type + "/" + f.getName().replaceFirst("\\..*", ""));
					Matcher m = newId.matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
					while (m.find()) {
						shipped.add("id/" + m.group(1));
					}
					continue;
				}
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
				for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						Element e = (Element) n;
						// An item with a type attribute, such as type="id", keys by that type.
						// Other elements key by their tag, so a string element named x gives
						// string/x.
						String t = e.hasAttribute("type") ? e.getAttribute("type") : e.getTagName();
						shipped.add(t + "/" + e.getAttribute("name").replace('.', '_'));
					}
				}
			}
		}
		System.out.println("resources: " + found.size() + " of R.java's ids ship");
		assertEquals(shipped, found);
	}
}
