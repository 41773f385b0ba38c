// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). Language: en_us translations of every mod on the class path (assets/<mod id>/lang/en_us.json).
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class class_2477 {
    private static Map<String, String> translations;

    private class_2477() {
    }

    public static synchronized String translate(String key) {
        if (translations == null) {
            translations = load();
        }
        return translations.getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        Gson gson = new Gson();
        Map<String, String> loaded = new HashMap<>();
        ClassLoader loader = class_2477.class.getClassLoader();
        try {
            // Reads en_us only, for each mod with a fabric.mod.json on the class path, so vanilla
            // keys and the player's chosen language are never used here, unlike the game.
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                String modId;
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    modId = gson.fromJson(reader, JsonObject.class).get("id").getAsString();
                }
                InputStream lang = loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json");
                if (lang != null) {
                    try (Reader reader = new InputStreamReader(lang, StandardCharsets.UTF_8)) {
                        loaded.putAll(gson.fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                    }
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot read the language files", exception);
        }
        return loaded;
    }
}
