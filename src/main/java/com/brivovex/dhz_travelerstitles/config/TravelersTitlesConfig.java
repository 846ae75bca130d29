/*
 * Plain data model that Gson maps to and from the mod's JSON config file, so each public field
 * name is also its JSON key. The root holds UI settings, title definitions keyed by title id and
 * region boxes keyed by region id. A region links to a title through titleId; the manager matches
 * players against regions each tick and then looks up the linked title for the text it sends.
 */
package com.brivovex.dhz_travelerstitles.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelersTitlesConfig {
    public int configVersion = 1;
    public Ui ui = new Ui();

    /**
     * titleId -> TitleDefinition
     */
    public Map<String, TitleDefinition> titles = new HashMap<>();

    /**
     * regionId -> RegionDefinition
     */
    public Map<String, RegionDefinition> regions = new HashMap<>();

    /**
     * Field initializers act as defaults: Gson builds this class through its no-arg constructor
     * and only overwrites keys present in the file, so a key left out of the JSON keeps the value
     * below.
     */
    public static class Ui {
        // Title timings
        public boolean enabled = true;
        public int textFadeInTime = 10;
        public int textDisplayTime = 50;
        public int textFadeOutTime = 10;

        // Default title visuals
        public String textColor = "ffffff";
        public double textSize = 2.1d;
        public boolean renderShadow = true;
        public int textYOffset = -33;
        public int textXOffset = 0;
        public boolean centerText = true;

        // Subtitle visuals
        public boolean subtitleEnabled = true;
        public double subtitleTextSize = 1.3d;
        public int subtitleTextYOffset = -35;
        public int subtitleBackdropYOffset = 5;

        // Backdrop
        public boolean backdropEnabled = true;
        public int backdropYOffset = -10;
    }

    public static class TitleDefinition {
        public String id;
        public String displayName;
        /**
         * Optional subtitle shown below the title (can be empty).
         */
        public String subtitle;

        /**
         * No-arg constructor that Gson uses when it creates entries of the titles map.
         */
        public TitleDefinition() {
        }

        public TitleDefinition(String id, String displayName, String subtitle) {
            this.id = id;
            this.displayName = displayName;
            this.subtitle = subtitle;
        }
    }

    public static class RegionDefinition {
        public String regionId;
        /**
         * Looked up in titles by exact key; if no entry exists, the manager shows this raw id as
         * the title text.
         */
        public String titleId;
        /**
         * Compared as a plain string with the player's dimension id toString(), so it must be
         * written in the same full form as the example.
         */
        public String dimension; // minecraft:overworld

        // AABB in block coordinates (inclusive)
        public int minX;
        public int minY;
        public int minZ;
        /**
         * Loaded bounds are passed through RegionBox, which reorders each axis, so hand-edited
         * values with max below min still describe the same box; addRegion always stores them
         * ordered.
         */
        public int maxX;
        public int maxY;
        public int maxZ;

        /**
         * Direction constraints for entering this region.
         * If empty -> no direction constraint.
         * Values: north/south/west/east/up/down
         */
        public List<String> entryDirections = new ArrayList<>();
    }
}
