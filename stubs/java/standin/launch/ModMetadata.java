// Stand-in for Fabric Loader (see README): part of the stand-in game that loads the mod as Fabric does. Reads one list from every fabric.mod.json on the class path.
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModMetadata {
    private ModMetadata() {
    }

    /** The mixin configs ("mixins") or the client entrypoints ("entrypoints.client") of every mod. */
    public static List<String> read(ClassLoader loader, String path) throws IOException {
        List<String> values = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonElement element;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                element = JsonParser.parseReader(reader);
            }
            for (String part : path.split("\\.")) {
                JsonObject object = element.getAsJsonObject();
                element = object.has(part) ? object.get(part) : null;
                if (element == null) {
                    break;
                }
            }
            if (element != null) {
                for (JsonElement entry : element.getAsJsonArray()) {
                    // Unlike Fabric, an entry's environment and adapter are ignored; every listed
                    // config and entrypoint is taken.
                    values.add(entry.isJsonObject() ? entry.getAsJsonObject().get(entry.getAsJsonObject().has("config") ? "config" : "value").getAsString() : entry.getAsString());
                }
            }
        }
        return values;
    }
}
