/*
 * Maps resource names such as "R.layout.name" to integer ids by reading a generated R class
 * through reflection, so code can look up ids by string. mountRessources must run first; until it
 * does, and for any unknown name, getResourceId returns 0.
 */
package com.dalrator.sdk.engine;

import com.dalrator.sdk.tools.AyLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ResourceIndex {
    private static Map resourceIds = null;

    /**
     * A return of 0 means "not found" in both cases, so callers cannot tell an unmounted index
     * from a misspelled name.
     */
    public static int getResourceId(String resourceName) {
	int R = 0;
	if (resourceIds == null) {
	    R = 0;
	} else {
	    Integer ret = (Integer) resourceIds.get(resourceName);
	    R = ret == null ? 0 : ret;
	}
	return R;
    }

    // Indexes every int field of the given R class's nested classes as "R.<type>.<name>"
    public static void mountRessources(final String className) {
	Class R = null;
	try {
	    R = Class.forName(className);
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	    return;
	}
	if (resourceIds == null) {
	    resourceIds = new HashMap();
	} else {
	    // Mounting again drops every earlier entry instead of merging with it.
	    resourceIds.clear();
	}
	Class[] classes = R.getDeclaredClasses();
	for (Class cls : classes) {
	    Field[] fields = cls.getFields();
	    for (Field f : fields) {
		try {
		    f.setAccessible(true);
		    // Only plain int fields are indexed; int[] fields and other types are skipped.
		    if (f.getType() == int.class) {
			String name = "R." + cls.getSimpleName() + "."
				+ f.getName();
			int id = f.getInt(null);
			resourceIds.put(name, id);
		    }
		} catch (Exception e) {
		    AyLog.d("Dalrator", "Error during Ressource indexation!");
		}
	    }
	}

    }

    public static int size() {
	// Returns 0 both before any mount and after a mount that found no int fields.
	return resourceIds == null ? 0 : resourceIds.size();
    }

}
