/*
 * Turns incoming server chat text into automatic markers. Each message is normalized and split
 * into lines, and each line goes through checks in order. Death lines suppress unattributed
 * coordinates for six seconds. Event names open a pending event that later lines can enrich with a
 * loot level and summoner while it stays fresh. A coordinates triple creates a marker typed by the
 * explicit event, the pending event, or the generic fallback. Both state fields are static and
 * reset by init.
 */
package dev.callafen.gpsmarkers.event;

import dev.callafen.gpsmarkers.config.GpsConfigManager;
import dev.callafen.gpsmarkers.util.GpsI18n;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EventMarkerDetector {
    /**
     * An optional sign, digits, and an optional fraction after a dot or comma; parseCoordinate
     * converts the comma to a dot.
     */
    private static final String NUMBER = "[-+]?\\d+(?:[\\.,]\\d+)?";
    /**
     * Needs the coordinates stem, then any run of non-digit, non-sign text and an optional opening
     * bracket, then three numbers separated by commas or whitespace.
     */
    private static final Pattern COORDINATES = Pattern.compile("координат[а-яёa-z]*[^-+\\d]*(?:\\[\\s*)?(" + NUMBER + ")[,\\s]+(" + NUMBER + ")[,\\s]+(" + NUMBER + ")", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /**
     * Captures the rest of the line after the loot phrase, up to a line break, a closing bracket
     * or ║.
     */
    private static final Pattern LOOT_LEVEL = Pattern.compile("уровень\\s+лута\\s*:?\\s*([^\\n\\r\\]║]+)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /**
     * Captures a single non-space token after the summon phrase.
     */
    private static final Pattern SUMMON_PLAYER = Pattern.compile("призван\\s+игроком\\s*:?\\s+([^\\s\\]║]+)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    private static final Pattern FORMATTING_CODE = Pattern.compile("(?i)§[0-9A-FK-OR]");
    private static final long PENDING_EVENT_TTL_MS = 6000L;
    private static final long DEATH_IGNORE_TTL_MS = 6000L;

    /**
     * At most one event is pending, and a newly named event replaces it.
     */
    private static PendingEvent pendingEvent;
    /**
     * Time of the last death line; zero means none since init.
     */
    private static long deathMessageAt;

    private EventMarkerDetector() {
    }

    public static void init() {
        pendingEvent = null;
        deathMessageAt = 0L;
    }

    public static void onServerMessage(String rawMessage) {
        if (rawMessage == null || rawMessage.isBlank()) {
            return;
        }

        String normalized = normalize(rawMessage);
        // \R splits on any line break, including those produced from literal \n sequences by
        // normalize.
        for (String rawLine : normalized.split("\\R")) {
            String line = rawLine.trim();
            if (line.isBlank()) {
                continue;
            }
            processLine(line);
        }
    }

    private static void processLine(String message) {
        long now = System.currentTimeMillis();

        // A death line drops the pending event so that its coordinates cannot be attributed to
        // that event.
        if (isDeathMessage(message)) {
            deathMessageAt = now;
            pendingEvent = null;
            return;
        }

        AutoEventType explicitType = detectType(message);
        if (explicitType != null) {
            pendingEvent = new PendingEvent(explicitType, now);
        }

        // Also expires a stale pending event; a live one, including one created by this line,
        // takes its loot and player details from this same line.
        PendingEvent current = validPending(now);
        if (current != null) {
            updatePendingDetails(current, message);
        }

        Matcher coordinates = COORDINATES.matcher(message);
        if (!coordinates.find()) {
            return;
        }

        if (shouldIgnoreCoordinates(message, now, explicitType, current)) {
            return;
        }

        AutoEventType type = explicitType;
        current = validPending(now);
        if (type == null) {
            // The explicit type wins, then the pending event's type, else the generic type. For
            // example, an airdrop line followed 3 s later by a bare coordinates line yields an
            // AIRDROP marker.
            type = current == null ? AutoEventType.GENERIC_COORDINATES : current.type;
        }

        if (!GpsConfigManager.isAutoEventEnabled(type)) {
            return;
        }

        // Each number is rounded to the nearest integer, e.g. "-12,6" parses as -12.6 and becomes
        // -13.
        int x = parseCoordinate(coordinates.group(1));
        int y = parseCoordinate(coordinates.group(2));
        int z = parseCoordinate(coordinates.group(3));
        GpsConfigManager.addAutoMarker(type, buildMarkerName(type, current, message), x, y, z);
    }

    /**
     * Checks the phrases in a fixed order and returns the first match, so a line naming two events
     * gets whichever comes first here.
     */
    private static AutoEventType detectType(String message) {
        String lower = message.toLowerCase(Locale.ROOT);

        if (lower.contains("загадочный маяк")) {
            return AutoEventType.MYSTIC_BEACON;
        }
        if (lower.contains("маяк убийца")) {
            return AutoEventType.KILLER_BEACON;
        }
        if (lower.contains("метеоритный дождь")) {
            return AutoEventType.METEOR_SHOWER;
        }
        if (lower.contains("вулкан")) {
            return AutoEventType.VOLCANO;
        }
        if (lower.contains("алтарь нежити") || lower.contains("мистический алтарь")) {
            return AutoEventType.UNDEAD_ALTAR;
        }
        if (lower.contains("аирдроп") || lower.contains("аир-дроп")) {
            return AutoEventType.AIRDROP;
        }
        if (lower.contains("гейзер")) {
            return AutoEventType.GEYSER;
        }
        if (lower.contains("мистический сундук")) {
            return AutoEventType.MYSTIC_CHEST;
        }

        return null;
    }

    private static void updatePendingDetails(PendingEvent event, String message) {
        // Refreshing updatedAt restarts the six-second window on every line seen while the event
        // is live; later matches overwrite earlier details.
        event.updatedAt = System.currentTimeMillis();

        Matcher loot = LOOT_LEVEL.matcher(message);
        if (loot.find()) {
            event.lootLevel = cleanTail(loot.group(1));
        }

        Matcher player = SUMMON_PLAYER.matcher(message);
        if (player.find()) {
            event.playerName = cleanTail(player.group(1));
        }
    }

    /**
     * Uses the pending event's details when one exists, otherwise extracts them from this line.
     * For example, name N, player P and loot L give "N: P (L)".
     */
    private static String buildMarkerName(AutoEventType type, PendingEvent event, String message) {
        if (type == AutoEventType.GENERIC_COORDINATES) {
            return GpsI18n.string("gpsmarkers.marker.auto");
        }

        String lootLevel = event == null ? extractLoot(message) : event.lootLevel;
        String playerName = event == null ? extractPlayer(message) : event.playerName;

        String name = type.displayName();
        if (playerName != null && !playerName.isBlank()) {
            name = name + ": " + playerName;
        }
        if (lootLevel != null && !lootLevel.isBlank()) {
            name = name + " (" + lootLevel + ")";
        }
        return name;
    }

    private static String extractLoot(String message) {
        Matcher loot = LOOT_LEVEL.matcher(message);
        return loot.find() ? cleanTail(loot.group(1)) : null;
    }

    private static String extractPlayer(String message) {
        Matcher player = SUMMON_PLAYER.matcher(message);
        return player.find() ? cleanTail(player.group(1)) : null;
    }

    /**
     * Within six seconds of a death line, coordinates are dropped unless this line names an event
     * or the pending event was updated after the death. Outside that window only a death line is
     * ignored.
     */
    private static boolean shouldIgnoreCoordinates(String message, long now, AutoEventType explicitType, PendingEvent event) {
        if (isDeathMessage(message)) {
            return true;
        }

        if (now - deathMessageAt > DEATH_IGNORE_TTL_MS) {
            return false;
        }

        return explicitType == null && (event == null || event.updatedAt <= deathMessageAt);
    }

    private static boolean isDeathMessage(String message) {
        String lower = message.toLowerCase(Locale.ROOT);
        return lower.contains("вы погибли")
                || lower.contains("помянем")
                || lower.contains("вас убил")
                || lower.contains("смерть на координат");
    }

    /**
     * Clears the field once expired so that stale details are not reused later.
     */
    private static PendingEvent validPending(long now) {
        if (pendingEvent == null || now - pendingEvent.updatedAt > PENDING_EVENT_TTL_MS) {
            pendingEvent = null;
            return null;
        }
        return pendingEvent;
    }

    private static String normalize(String rawMessage) {
        // Turns literal backslash-n sequences into real line breaks, then strips § codes and
        // replaces non-breaking spaces with plain spaces.
        String withoutEscapedNewlines = rawMessage.replace("\\n", "\n");
        return FORMATTING_CODE.matcher(withoutEscapedNewlines).replaceAll("").replace('\u00A0', ' ');
    }

    /**
     * Null or blank input gives an empty string. Otherwise it drops brackets, cuts at the
     * coordinates phrase so a trailing clause is not kept, and truncates to 24 characters.
     */
    private static String cleanTail(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        String cleaned = value.replace("[", "").replace("]", "").trim();
        int coordinatesIndex = cleaned.toLowerCase(Locale.ROOT).indexOf("на координат");
        if (coordinatesIndex >= 0) {
            cleaned = cleaned.substring(0, coordinatesIndex).trim();
        }
        return cleaned.length() > 24 ? cleaned.substring(0, 24) : cleaned;
    }

    private static int parseCoordinate(String value) {
        try {
            return (int) Math.round(Double.parseDouble(value.replace(',', '.')));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Details gathered across lines, where an empty string means not yet seen.
     */
    private static final class PendingEvent {
        private final AutoEventType type;
        private long updatedAt;
        private String lootLevel = "";
        private String playerName = "";

        private PendingEvent(AutoEventType type, long updatedAt) {
            this.type = type;
            this.updatedAt = updatedAt;
        }
    }
}
