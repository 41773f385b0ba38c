/*
 * Lists the GPS markers of the active profile, with a text search, a category filter, a fixed sort
 * order, scrolling, row selection and buttons that act on the selected marker, on all markers or
 * on the profile. method_25426 builds the widgets. Each frame of method_25394 reads
 * GpsConfigManager.markersSnapshot() again, filters and sorts it with filteredMarkers, clamps
 * scrollIndex and draws the rows. Clicks and scroll events rebuild the same filtered list, so a
 * row index maps to the marker drawn there. Handlers change markers only through GpsConfigManager,
 * then call refreshButtonStates so button labels and enabled flags match the selection.
 */
package dev.callafen.gpsmarkers.ui;

import dev.callafen.gpsmarkers.config.ColorCodec;
import dev.callafen.gpsmarkers.config.GpsConfigManager;
import dev.callafen.gpsmarkers.config.GpsMarker;
import dev.callafen.gpsmarkers.event.DeathMarkerPolicy;
import dev.callafen.gpsmarkers.util.GpsI18n;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class MarkerMenuScreen extends class_437 {
    /**
     * Vertical pitch of one list row. drawMarkerRow fills only ROW_HEIGHT - 4 pixels, leaving a
     * gap, and click hit-testing divides by the same value, so drawing and selection stay aligned.
     */
    private static final int ROW_HEIGHT = 44;
    /**
     * Top edge of the list, shared by rendering, click hit-testing and listHeight.
     */
    private static final int LIST_Y = 76;
    /**
     * Two-digit day, month and year, then 24-hour time. markerDetails applies it in the system
     * time zone.
     */
    private static final DateTimeFormatter DEATH_TIME_FORMAT =
        DateTimeFormatter.ofPattern("dd.MM.yy HH:mm");
    /**
     * Categories cycled by the filter button. The order of the constants is the cycling order.
     */
    private enum MarkerFilter {
        ALL("gpsmarkers.filter.all"),
        ACTIVE("gpsmarkers.filter.active"),
        DISABLED("gpsmarkers.filter.disabled"),
        DEATHS("gpsmarkers.filter.deaths"),
        MANUAL("gpsmarkers.filter.manual"),
        EVENTS("gpsmarkers.filter.events");

        private final String translationKey;

        MarkerFilter(String translationKey) {
            this.translationKey = translationKey;
        }

        class_2561 text() {
            return GpsI18n.text(translationKey);
        }

        MarkerFilter next() {
            MarkerFilter[] values = values();
            // Wraps around: from EVENTS, (5 + 1) % 6 = 0, which gives ALL again.
            return values[(ordinal() + 1) % values.length];
        }

        boolean matches(GpsMarker marker) {
            // A death marker counts as DEATHS whatever its automatic flag, and EVENTS takes only
            // automatic non-death markers. MANUAL tests only the automatic flag, so a
            // non-automatic death marker matches both DEATHS and MANUAL.
            return switch (this) {
                case ALL -> true;
                case ACTIVE -> marker.enabled;
                case DISABLED -> !marker.enabled;
                case DEATHS -> DeathMarkerPolicy.isDeathMarker(marker.eventType);
                case MANUAL -> !marker.automatic;
                case EVENTS -> marker.automatic && !DeathMarkerPolicy.isDeathMarker(marker.eventType);
            };
        }
    }

    /**
     * Screen that method_25419 switches back to.
     */
    private final class_437 parent;
    /**
     * Selection is held by marker id, not list index, so it survives re-sorting, filtering and
     * scrolling. Null means nothing is selected.
     */
    private String selectedId;
    /**
     * Index, in the filtered list, of the first row drawn.
     */
    private int scrollIndex;
    /**
     * Search text and filter live in fields, so when method_25426 builds the widgets again the
     * search box and the filter button show the previous state.
     */
    private String searchText = "";
    private MarkerFilter filter = MarkerFilter.ALL;
    /**
     * Widgets kept so refreshButtonStates can change their labels and field_22763 flags. They stay
     * null until method_25426 has run, which is why every refresh step checks for null.
     */
    private class_342 searchField;
    private class_4185 filterButton;
    private class_4185 profileButton;
    private class_4185 automaticProfileButton;
    private class_4185 editButton;
    private class_4185 trackButton;
    private class_4185 toggleButton;
    private class_4185 deleteButton;
    private class_4185 clearDeathsButton;

    public MarkerMenuScreen(class_437 parent) {
        super(GpsI18n.text("gpsmarkers.menu.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int listX = 22;
        // The list leaves a 22-pixel margin on each side; the same numbers are repeated in
        // rendering and click handling.
        int listWidth = field_22789 - 44;
        // The profile group is capped at 520 pixels and centred. For a width of 854: listWidth
        // 810, group 520, profile button 520 - 78 - 5 = 437, starting at (854 - 520) / 2 = 167.
        int profileGroupWidth = Math.min(520, listWidth);
        int autoProfileWidth = 78;
        int profileWidth = profileGroupWidth - autoProfileWidth - 5;
        int profileX = (field_22789 - profileGroupWidth) / 2;
        profileButton = method_37063(class_4185.method_46430(profileButtonText(), button -> {
            // Switching profile changes the whole marker set, so onProfileChanged drops the
            // selection and resets scrolling.
            GpsConfigManager.cycleActiveProfile();
            onProfileChanged();
        }).method_46434(profileX, 18, profileWidth, 20).method_46431());
        automaticProfileButton = method_37063(class_4185.method_46430(
            GpsI18n.text("gpsmarkers.profile.auto_button"),
            button -> {
                GpsConfigManager.resetActiveProfileToAutomatic();
                onProfileChanged();
            }
        ).method_46434(profileX + profileWidth + 5, 18, autoProfileWidth, 20).method_46431());
        // The filter button takes a quarter of the list, clamped to 110..138. For listWidth 810, a
        // quarter is 202, so it is 138. The search field starts 46 pixels right of the list so the
        // label drawn at listX fits before it, and gets 810 - 138 - 54 = 618 pixels (never below
        // 80).
        int filterWidth = Math.min(138, Math.max(110, listWidth / 4));
        searchField = new class_342(
            field_22793,
            listX + 46,
            43,
            Math.max(80, listWidth - filterWidth - 54),
            20,
            GpsI18n.text("gpsmarkers.search.label")
        );
        searchField.method_1880(64);
        searchField.method_1852(searchText);
        searchField.method_47404(GpsI18n.text("gpsmarkers.search.placeholder"));
        // On every edit the query is stored, the list jumps back to its top, and the selection is
        // cleared if the marker no longer passes the filter.
        searchField.method_1863(value -> {
            searchText = value;
            scrollIndex = 0;
            dropHiddenSelection();
        });
        method_37063(searchField);
        filterButton = method_37063(class_4185.method_46430(filter.text(), button -> {
            // Advances the filter and relabels the same button, then rechecks the selection
            // against the new category.
            filter = filter.next();
            button.method_25355(filter.text());
            scrollIndex = 0;
            dropHiddenSelection();
        }).method_46434(listX + listWidth - filterWidth, 43, filterWidth, 20).method_46431());

        // Two button rows at the bottom, each centred by adding widths and gaps. The first row
        // totals 482 + 5 * 5 = 507, so it starts at center - 253.
        int firstButtonY = field_22790 - 53;
        int secondButtonY = field_22790 - 29;
        int center = field_22789 / 2;
        int gap = 5;

        int[] firstWidths = {60, 74, 104, 84, 72, 88};
        int firstTotal = Arrays.stream(firstWidths).sum() + gap * (firstWidths.length - 1);
        int x = center - firstTotal / 2;

        method_37063(class_4185.method_46430(
            GpsI18n.text("gpsmarkers.button.new"),
            button -> field_22787.method_1507(new MarkerEditScreen(this, null))
        ).method_46434(x, firstButtonY, firstWidths[0], 20).method_46431());
        x += firstWidths[0] + gap;
        editButton = method_37063(class_4185.method_46430(
            GpsI18n.text("gpsmarkers.button.edit"),
            button -> GpsConfigManager.findMarker(selectedId).ifPresent(marker -> field_22787.method_1507(new MarkerEditScreen(this, marker)))
        ).method_46434(x, firstButtonY, firstWidths[1], 20).method_46431());
        x += firstWidths[1] + gap;
        trackButton = method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.button.track"), button -> {
            GpsConfigManager.toggleTrackedMarker(selectedId);
            // Refresh swaps the label between track and untrack after the toggle.
            refreshButtonStates();
        }).method_46434(x, firstButtonY, firstWidths[2], 20).method_46431());
        x += firstWidths[2] + gap;
        toggleButton = method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.button.toggle"), button -> GpsConfigManager.findMarker(selectedId)
            .ifPresent(marker -> {
                // Reads the current enabled flag and writes its opposite by id.
                GpsConfigManager.setMarkerEnabled(marker.id, !marker.enabled);
                refreshButtonStates();
            })
        ).method_46434(x, firstButtonY, firstWidths[3], 20).method_46431());
        x += firstWidths[3] + gap;
        deleteButton = method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.button.delete"), button -> {
            GpsConfigManager.removeMarker(selectedId);
            // The marker is gone, so its id is cleared before the buttons are re-evaluated.
            selectedId = null;
            refreshButtonStates();
        }).method_46434(x, firstButtonY, firstWidths[4], 20).method_46431());
        x += firstWidths[4] + gap;
        method_37063(class_4185.method_46430(
            GpsI18n.text("gpsmarkers.button.settings"),
            button -> field_22787.method_1507(new MarkerSettingsScreen(this))
        ).method_46434(x, firstButtonY, firstWidths[5], 20).method_46431());

        // The second row totals 508 + 4 * 5 = 528 pixels.
        int[] secondWidths = {82, 88, 170, 92, 76};
        int secondTotal = Arrays.stream(secondWidths).sum() + gap * (secondWidths.length - 1);
        x = center - secondTotal / 2;
        method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.button.enable_all"), button -> {
            GpsConfigManager.setAllMarkersEnabled(true);
            refreshButtonStates();
        }).method_46434(x, secondButtonY, secondWidths[0], 20).method_46431());
        x += secondWidths[0] + gap;
        method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.button.disable_all"), button -> {
            GpsConfigManager.setAllMarkersEnabled(false);
            refreshButtonStates();
        }).method_46434(x, secondButtonY, secondWidths[1], 20).method_46431());
        x += secondWidths[1] + gap;
        clearDeathsButton = method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.button.clear_old_deaths"), button -> {
            GpsConfigManager.clearDisabledDeathMarkers();
            // Removing markers can remove the selected one, so the selection is rechecked before
            // the buttons refresh.
            dropHiddenSelection();
            refreshButtonStates();
        }).method_46434(x, secondButtonY, secondWidths[2], 20).method_46431());
        x += secondWidths[2] + gap;
        method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.button.delete_all"), button -> {
            GpsConfigManager.clearMarkers();
            selectedId = null;
            refreshButtonStates();
        }).method_46434(x, secondButtonY, secondWidths[3], 20).method_46431());
        x += secondWidths[3] + gap;
        method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.button.done"), button -> method_25419())
            .method_46434(x, secondButtonY, secondWidths[4], 20).method_46431());

        // Runs once every button field is assigned, so the first frame already shows correct
        // enabled states.
        refreshButtonStates();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        method_25420(graphics, mouseX, mouseY, delta);
        // The snapshot is re-read every frame, so changes made on other screens or by events show
        // without a rebuild. Clamping handles a list that shrank since the last frame.
        List<GpsMarker> allMarkers = GpsConfigManager.markersSnapshot();
        List<GpsMarker> markers = filteredMarkers(allMarkers);
        clampScroll(markers.size());
        // Checks the unfiltered snapshot, so a selected marker that is only hidden by the filter
        // stays selected here. Only a deleted marker clears it.
        if (selectedId != null && allMarkers.stream().noneMatch(marker -> marker.id.equals(selectedId))) {
            selectedId = null;
            refreshButtonStates();
        }

        int listX = 22;
        int listWidth = field_22789 - 44;
        int listHeight = listHeight();
        // Translucent backdrop, 2 pixels larger than the list on every side.
        graphics.method_25294(listX - 2, LIST_Y - 2, listX + listWidth + 2, LIST_Y + listHeight + 2, 0x8A000000);

        graphics.method_27534(field_22793, field_22785, field_22789 / 2, 5, 0xFFFFFFFF);
        graphics.method_27535(field_22793, GpsI18n.text("gpsmarkers.search.label_with_colon"), listX, 49, 0xFFD8DEE9);
        graphics.method_27535(
            field_22793,
            GpsI18n.text("gpsmarkers.menu.marker_count", markers.size(), allMarkers.size()),
            listX,
            65,
            0xFFD8DEE9
        );
        if (markers.isEmpty()) {
            graphics.method_27534(
                field_22793,
                GpsI18n.text(allMarkers.isEmpty() ? "gpsmarkers.menu.empty_profile" : "gpsmarkers.menu.no_results"),
                field_22789 / 2,
                104,
                0xFFB8C0CC
            );
        } else {
            int visibleRows = visibleRows();
            // Looked up once per frame rather than once per row.
            String latestDeathId = GpsConfigManager.latestDeathMarkerId().orElse("");
            for (int row = 0; row < visibleRows; row++) {
                int markerIndex = scrollIndex + row;
                // Stops early when fewer markers remain than rows fit.
                if (markerIndex >= markers.size()) {
                    break;
                }

                GpsMarker marker = markers.get(markerIndex);
                drawMarkerRow(graphics, marker, marker.id.equals(latestDeathId), listX, LIST_Y + row * ROW_HEIGHT, listWidth);
            }

            if (markers.size() > visibleRows) {
                // Shows a 1-based range. With scrollIndex 3, 5 visible rows and 20 markers it
                // reads "4-8/20", right-aligned on the count line.
                String scroll = (scrollIndex + 1) + "-" + Math.min(markers.size(), scrollIndex + visibleRows) + "/" + markers.size();
                graphics.method_25303(
                    field_22793,
                    scroll,
                    listX + listWidth - field_22793.method_1727(scroll),
                    65,
                    0xFF9AA6B2
                );
            }
        }

        // Widgets are drawn after the list, so buttons and the search field appear on top of it.
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        // Only button 0 selects rows; other buttons, and clicks outside the rows, go to the
        // superclass.
        if (click.method_74245() == 0) {
            List<GpsMarker> markers = filteredMarkers(GpsConfigManager.markersSnapshot());
            int listX = 22;
            int listWidth = field_22789 - 44;
            // The hit area covers exactly visibleRows * ROW_HEIGHT, including each row's 4-pixel
            // gap. A click at mouseY = LIST_Y + 50 gives row 1.
            if (mouseX >= listX && mouseX <= listX + listWidth && mouseY >= LIST_Y && mouseY < LIST_Y + visibleRows() * ROW_HEIGHT) {
                int row = (int) ((mouseY - LIST_Y) / ROW_HEIGHT);
                int index = scrollIndex + row;
                // Rows drawn empty past the end of a short list fall through to the superclass.
                if (index >= 0 && index < markers.size()) {
                    selectedId = markers.get(index).id;
                    refreshButtonStates();
                    return true;
                }
            }
        }
        return super.method_25402(click, doubleClick);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        List<GpsMarker> markers = filteredMarkers(GpsConfigManager.markersSnapshot());
        int maxScroll = Math.max(0, markers.size() - visibleRows());
        // When every row fits there is nothing to scroll, so the event goes to the superclass.
        if (maxScroll <= 0) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        // Moves exactly one row per event, whatever the wheel amount. A positive vertical amount
        // lowers the index (scrolls up), and the result is kept within 0..maxScroll.
        scrollIndex = class_3532.method_15340(scrollIndex - (int) Math.signum(verticalAmount), 0, maxScroll);
        return true;
    }

    @Override
    public void method_25419() {
        // Returns to the parent screen instead of closing to the game.
        class_310.method_1551().method_1507(parent);
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Half-transparent black over the whole screen.
        graphics.method_25294(0, 0, field_22789, field_22790, 0x80000000);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private void drawMarkerRow(
        class_332 graphics,
        GpsMarker marker,
        boolean latestDeath,
        int x,
        int y,
        int width
    ) {
        boolean selected = marker.id.equals(selectedId);
        // Selected wins over enabled, and enabled over disabled, for the row fill.
        int rowColor = selected ? 0xC0263447 : marker.enabled ? 0x98101218 : 0x70202020;
        int color = ColorCodec.normalize(marker.color);
        int rowBottom = y + ROW_HEIGHT - 4;
        graphics.method_25294(x, y, x + width, rowBottom, rowColor);
        // A 4-pixel colour strip on the left, fainter (alpha 105 instead of 245) when the marker
        // is disabled.
        graphics.method_25294(x, y, x + 4, rowBottom, ColorCodec.withAlpha(color, marker.enabled ? 245 : 105));
        graphics.method_25294(x, y, x + width, y + 1, selected ? ColorCodec.withAlpha(color, 220) : 0x552A3038);
        // Tracked markers get a thicker top line and an extra bottom line in their own colour.
        if (marker.tracked) {
            graphics.method_25294(x, y, x + width, y + 2, ColorCodec.withAlpha(color, 255));
            graphics.method_25294(x, rowBottom - 2, x + width, rowBottom, ColorCodec.withAlpha(color, 210));
        }

        // The right column is max(320, width / 3), capped so at least 180 pixels stay on the left,
        // but never under 160. For width 810 it is 320; for width 300 it drops to 160.
        int rightWidth = Math.min(Math.max(320, width / 3), Math.max(160, width - 180));
        int rightX = x + width - rightWidth;
        // Name and coordinates are cut to fit left of the right column, less an 18-pixel margin,
        // with at least 40 pixels.
        String name = trim(field_22793, markerDisplayName(marker), Math.max(40, rightX - x - 18));
        String coords = formatCoordinate(marker.x) + " " + formatCoordinate(marker.y) + " " + formatCoordinate(marker.z);
        String type = markerType(marker, latestDeath);
        String details = markerDetails(marker);
        graphics.method_25303(field_22793, name, x + 10, y + 7, marker.enabled ? 0xFFFFFFFF : 0xFF9AA6B2);
        graphics.method_25303(field_22793, trim(field_22793, coords, Math.max(40, rightX - x - 18)), x + 10, y + 23, marker.enabled ? 0xFFC5CDD8 : 0xFF7F8794);
        graphics.method_25303(field_22793, trim(field_22793, type, rightWidth - 8), rightX, y + 7, marker.tracked ? 0xFFFFD27D : DeathMarkerPolicy.isDeathMarker(marker.eventType) ? 0xFFA8D8FF : 0xFFFFD27D);
        graphics.method_25303(field_22793, trim(field_22793, details, rightWidth - 8), rightX, y + 23, 0xFFB8C0CC);
    }

    private List<GpsMarker> filteredMarkers(List<GpsMarker> source) {
        // The query is trimmed and lower-cased with Locale.ROOT, matching how the searchable text
        // is lower-cased.
        String query = searchText == null ? "" : searchText.trim().toLowerCase(Locale.ROOT);
        List<GpsMarker> result = new ArrayList<>();
        for (GpsMarker marker : source) {
            if (!filter.matches(marker)) {
                continue;
            }
            // Both the stored name and the display name are searched, so a death marker matches
            // either. Coordinates use the displayed format, and the dimension matches by raw id or
            // by label.
            String searchable = (marker.name + " "
                + markerDisplayName(marker) + " "
                + formatCoordinate(marker.x) + " "
                + formatCoordinate(marker.y) + " "
                + formatCoordinate(marker.z) + " "
                + marker.dimension + " "
                + dimensionLabel(marker.dimension)).toLowerCase(Locale.ROOT);
            if (!query.isEmpty() && !searchable.contains(query)) {
                continue;
            }

            result.add(marker);
        }

        // Since false sorts before true, the negations put tracked, then enabled, then death
        // markers first. Ties go to the newest creation time, then to the name ignoring case.
        result.sort(Comparator
            .comparing((GpsMarker marker) -> !marker.tracked)
            .thenComparing(marker -> !marker.enabled)
            .thenComparing(marker -> !DeathMarkerPolicy.isDeathMarker(marker.eventType))
            .thenComparing(Comparator.comparingLong((GpsMarker marker) -> marker.createdAtMillis).reversed())
            .thenComparing(marker -> marker.name.toLowerCase(Locale.ROOT)));
        return result;
    }

    private void refreshButtonStates() {
        Optional<GpsMarker> selected = GpsConfigManager.findMarker(selectedId);
        if (editButton != null) {
            // Edit stays enabled only for non-automatic markers.
            editButton.field_22763 = selected.map(marker -> !marker.automatic).orElse(false);
        }
        if (trackButton != null) {
            // Tracking is offered only for enabled markers. The label falls back to track when
            // nothing is selected.
            trackButton.field_22763 = selected.map(marker -> marker.enabled).orElse(false);
            trackButton.method_25355(GpsI18n.text(selected.map(marker -> marker.tracked
                ? "gpsmarkers.button.untrack"
                : "gpsmarkers.button.track"
            ).orElse("gpsmarkers.button.track")));
        }
        if (toggleButton != null) {
            toggleButton.field_22763 = selected.isPresent();
            toggleButton.method_25355(GpsI18n.text(selected.map(marker -> marker.enabled
                ? "gpsmarkers.button.disable"
                : "gpsmarkers.button.enable"
            ).orElse("gpsmarkers.button.toggle")));
        }
        if (deleteButton != null) {
            deleteButton.field_22763 = selected.isPresent();
        }
        if (clearDeathsButton != null) {
            // Enabled only when there is at least one disabled death marker to clear.
            clearDeathsButton.field_22763 = GpsConfigManager.hasDisabledDeathMarkers();
        }
        refreshProfileButtons();
    }

    private void dropHiddenSelection() {
        // Unlike the per-frame check, this one uses the filtered list, so a marker hidden by the
        // search or filter is deselected.
        if (selectedId != null && filteredMarkers(GpsConfigManager.markersSnapshot()).stream().noneMatch(marker -> marker.id.equals(selectedId))) {
            selectedId = null;
        }
        refreshButtonStates();
    }

    private void onProfileChanged() {
        selectedId = null;
        scrollIndex = 0;
        refreshButtonStates();
    }

    private void refreshProfileButtons() {
        if (profileButton != null) {
            profileButton.method_25355(profileButtonText());
            // Cycling makes sense only with more than one known profile.
            profileButton.field_22763 = GpsConfigManager.knownProfilesSnapshot().size() > 1;
        }
        if (automaticProfileButton != null) {
            // Resetting to automatic is possible only while a profile is chosen by hand.
            automaticProfileButton.field_22763 = GpsConfigManager.isManualProfileSelected();
        }
    }

    private static class_2561 profileButtonText() {
        class_2561 mode = GpsI18n.text(GpsConfigManager.isManualProfileSelected()
            ? "gpsmarkers.profile.mode.selected"
            : "gpsmarkers.profile.mode.auto");
        return GpsI18n.text(
            "gpsmarkers.profile.button",
            GpsConfigManager.currentProfileDisplayName(),
            mode
        );
    }

    private int listHeight() {
        // Space between the list top and the 78-pixel button area, at least one row. For a height
        // of 480: 480 - 76 - 78 = 326, which gives 326 / 44 = 7 rows.
        return Math.max(ROW_HEIGHT, field_22790 - LIST_Y - 78);
    }

    private int visibleRows() {
        return Math.max(1, listHeight() / ROW_HEIGHT);
    }

    private void clampScroll(int markerCount) {
        // Keeps the last page full. With 20 markers and 7 rows the index stays within 0..13.
        scrollIndex = class_3532.method_15340(scrollIndex, 0, Math.max(0, markerCount - visibleRows()));
    }

    private static String markerType(GpsMarker marker, boolean latestDeath) {
        // Death markers combine tracked and latest-death into four labels. Other markers show
        // tracked, or else automatic or manual.
        if (DeathMarkerPolicy.isDeathMarker(marker.eventType)) {
            if (marker.tracked && latestDeath) {
                return GpsI18n.string("gpsmarkers.type.tracked_latest_death");
            }
            if (marker.tracked) {
                return GpsI18n.string("gpsmarkers.type.tracked_death");
            }
            return GpsI18n.string(latestDeath
                ? "gpsmarkers.type.latest_death"
                : "gpsmarkers.type.death"
            );
        }
        if (marker.tracked) {
            return GpsI18n.string("gpsmarkers.type.tracked");
        }
        return GpsI18n.string(marker.automatic
            ? "gpsmarkers.type.automatic"
            : "gpsmarkers.type.manual"
        );
    }

    private static String markerDetails(GpsMarker marker) {
        if (DeathMarkerPolicy.isDeathMarker(marker.eventType)) {
            // Joins the disabled state, the timestamp and the dimension, as enabled by config,
            // with " · ". With none of them it falls back to an active or disabled label.
            List<String> parts = new ArrayList<>();
            if (!marker.enabled) {
                parts.add(GpsI18n.string("gpsmarkers.state.disabled_feminine"));
            }
            if (GpsConfigManager.shouldShowDeathTimestamp()) {
                parts.add(DEATH_TIME_FORMAT.format(
                    Instant.ofEpochMilli(marker.createdAtMillis).atZone(ZoneId.systemDefault())
                ));
            }
            if (GpsConfigManager.shouldShowDeathDimension()) {
                parts.add(dimensionLabel(marker.dimension));
            }
            return parts.isEmpty()
                ? GpsI18n.string(marker.enabled
                    ? "gpsmarkers.state.active_feminine"
                    : "gpsmarkers.state.disabled_feminine")
                : String.join(" · ", parts);
        }
        // Non-death markers show their remaining lifetime instead.
        return lifetimeLabel(marker, marker.remainingSeconds(System.currentTimeMillis()), System.currentTimeMillis());
    }

    private static String dimensionLabel(String dimension) {
        // Null, blank or "all" means the marker is shown in any dimension.
        if (dimension == null || dimension.isBlank() || "all".equals(dimension)) {
            return GpsI18n.string("gpsmarkers.dimension.any");
        }

        return switch (dimension) {
            case "minecraft:overworld" -> GpsI18n.string("gpsmarkers.dimension.overworld");
            case "minecraft:the_nether" -> GpsI18n.string("gpsmarkers.dimension.nether");
            case "minecraft:the_end" -> GpsI18n.string("gpsmarkers.dimension.end");
            // Ids other than the three vanilla dimensions are shown raw.
            default -> dimension;
        };
    }

    private static String trim(class_327 textRenderer, String text, int width) {
        if (textRenderer.method_1727(text) <= width) {
            return text;
        }

        String value = text;
        // Drops one character at a time until the text plus the ellipsis fits. If nothing fits,
        // only "..." is returned.
        while (!value.isEmpty() && textRenderer.method_1727(value + "...") > width) {
            value = value.substring(0, value.length() - 1);
        }
        return value + "...";
    }

    static String formatCoordinate(double value) {
        // Values within 0.001 of a whole number print as integers, so 12.0004 becomes "12". Others
        // get one decimal place, so 64.37 becomes "64.4".
        if (Math.abs(value - Math.rint(value)) < 0.001d) {
            return Integer.toString((int) Math.rint(value));
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    static String formatDuration(long seconds) {
        // 125 seconds gives 2 minutes and 5 seconds. Anything under 60, including negative values,
        // takes the seconds-only form.
        long minutes = seconds / 60L;
        long rest = seconds % 60L;
        if (minutes <= 0L) {
            return GpsI18n.string("gpsmarkers.duration.seconds", seconds);
        }
        return GpsI18n.string("gpsmarkers.duration.minutes_seconds", minutes, rest);
    }

    private static String lifetimeLabel(GpsMarker marker, long remaining, long now) {
        if (!marker.enabled) {
            // The deletion countdown applies only to automatic markers that are not kept when
            // disabled and that have a recorded disable time. If one was disabled 90 seconds ago,
            // it shows the grace period minus 90, never below zero.
            if (marker.automatic && !DeathMarkerPolicy.keepWhenDisabled(marker.eventType) && marker.disabledAtMillis > 0L) {
                long inactiveFor = Math.max(0L, (now - marker.disabledAtMillis) / 1000L);
                // disabled automatic markers are removed after ten minutes
                long deleteIn = Math.max(0L, GpsConfigManager.AUTO_DISABLED_GRACE_SECONDS - inactiveFor);
                return GpsI18n.string("gpsmarkers.marker.delete_in", formatDuration(deleteIn));
            }
            return GpsI18n.string("gpsmarkers.state.disabled_feminine");
        }

        // A negative remaining time means the marker has no expiry.
        return remaining < 0L ? GpsI18n.string("gpsmarkers.marker.infinite") : formatDuration(remaining);
    }

    private static String markerDisplayName(GpsMarker marker) {
        // Every death marker shows the shared name from DeathMarkerPolicy instead of its own.
        return DeathMarkerPolicy.isDeathMarker(marker.eventType)
            ? DeathMarkerPolicy.name()
            : marker.name;
    }
}
