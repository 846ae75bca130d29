/*
 * Singleton that owns the loaded config, detects on every server tick which titled region each
 * player has newly entered, and runs the title, region and delete commands. Each tick,
 * onPlayerTick compares the player's position with per-UUID PlayerState from the previous tick,
 * picks one title, and sends it to the client only when it differs from the title already active.
 * Command methods change the config maps and save the file at once; deletes are two-step, storing
 * a per-player PendingDelete that confirmDelete carries out within 30 seconds.
 */
package com.brivovex.dhz_travelerstitles.runtime;

import com.brivovex.dhz_travelerstitles.DHZ_TravelersTitles;
import com.brivovex.dhz_travelerstitles.config.TravelersTitlesConfig;
import com.brivovex.dhz_travelerstitles.config.TravelersTitlesConfigIO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class TravelersTitlesManager {
    private static final TravelersTitlesManager INSTANCE = new TravelersTitlesManager();

    public static TravelersTitlesManager getInstance() {
        return INSTANCE;
    }

    /**
     * Holds an empty config until load() replaces it, so ticks before that match no regions.
     */
    private TravelersTitlesConfig config = new TravelersTitlesConfig();

    private final Map<UUID, PlayerState> playerStates = new HashMap<>();

    private final Map<UUID, PendingDelete> pendingDeletes = new HashMap<>();

    private TravelersTitlesManager() {
    }

    public TravelersTitlesConfig getConfig() {
        return config;
    }

    public void load() {
        this.config = TravelersTitlesConfigIO.loadOrCreateDefault();
    }

    public void save() {
        TravelersTitlesConfigIO.save(config);
    }

    /**
     * Returns every region in the given dimension whose block box contains pos, ignoring entry
     * directions, sorted by regionId with a null id ordered as the empty string, ahead of the
     * rest.
     */
    public List<TravelersTitlesConfig.RegionDefinition> getRegionsAt(class_2960 dimensionId, class_2338 pos) {
        if (dimensionId == null || pos == null) return List.of();
        ArrayList<TravelersTitlesConfig.RegionDefinition> out = new ArrayList<>();
        String dim = dimensionId.toString();
        for (TravelersTitlesConfig.RegionDefinition region : config.regions.values()) {
            if (region == null || region.dimension == null) continue;
            if (!dim.equals(region.dimension)) continue;

            RegionBox box = new RegionBox(region.minX, region.minY, region.minZ, region.maxX, region.maxY, region.maxZ);
            if (box.contains(pos)) {
                out.add(region);
            }
        }
        out.sort(Comparator.comparing(r -> r.regionId == null ? "" : r.regionId));
        return out;
    }

    public List<TravelersTitlesConfig.RegionDefinition> getRegionsByTitleId(String titleId) {
        String clean = sanitizeId(titleId);
        // An id that sanitizes to nothing, e.g. "!!", matches nothing instead of regions with an
        // empty titleId.
        if (clean.isEmpty()) return List.of();
        ArrayList<TravelersTitlesConfig.RegionDefinition> out = new ArrayList<>();
        for (TravelersTitlesConfig.RegionDefinition region : config.regions.values()) {
            if (region == null || region.titleId == null) continue;
            if (!clean.equals(region.titleId)) continue;
            out.add(region);
        }
        out.sort(Comparator.comparing(r -> r.regionId == null ? "" : r.regionId));
        return out;
    }

    /**
     * Titles with a null id sort as the empty string, so they come first.
     */
    public List<TravelersTitlesConfig.TitleDefinition> listTitlesSorted() {
        return config.titles.values().stream()
                .filter(Objects::nonNull)
                .sorted(Comparator.comparing(t -> t.id == null ? "" : t.id))
                .collect(Collectors.toList());
    }

    public void onEndServerTick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            onPlayerTick(player);
        }
    }

    /**
     * Works on two views of the player: the block position for containment and the exact positions
     * of this and the previous tick for the entry-direction test.
     */
    private void onPlayerTick(class_3222 player) {
        UUID uuid = player.method_5667();
        PlayerState state = playerStates.computeIfAbsent(uuid, k -> new PlayerState());

        class_243 nowPos = player.method_19538();
        class_243 prevPos = state.lastPos;
        // Written before any early return below, so the next tick always compares against this
        // tick's position; on a player's first tick prevPos is null.
        state.lastPos = nowPos;

        class_2338 now = player.method_24515();
        state.lastBlockPos = now;

        class_2960 dimId = player.method_37908().method_27983().method_29177();

        // Find highest-priority matching region. Priority: titleId lexicographic (ASCII), smaller is higher.
        String currentTitleId = null;
        // Picks the smallest titleId by String.compareTo, which compares character codes, so
        // "Zone" beats "alpha" and "castle" beats "forest".
        String enteredViaRegionId = null;

        // A constrained region that fails its direction check is skipped, but an overlapping
        // unconstrained region with a larger titleId can still win the tick.
        for (TravelersTitlesConfig.RegionDefinition region : config.regions.values()) {
            if (region == null || region.titleId == null) continue;
            if (region.dimension == null) continue;
            if (!region.dimension.equals(dimId.toString())) continue;

            RegionBox box = new RegionBox(region.minX, region.minY, region.minZ, region.maxX, region.maxY, region.maxZ);
            if (!box.contains(now)) continue;

            String candidateTitleId = region.titleId;
            if (candidateTitleId == null) continue;

            // Entry direction constraints only apply for "new entry" into this title.
            boolean isNewEntryToThisTitle = !Objects.equals(state.lastActiveTitleId, candidateTitleId);
            // Directions apply only when this title is not already active, so after entering
            // correctly the player keeps the title while moving about inside the region.
            if (isNewEntryToThisTitle && hasEntryDirectionConstraint(region)) {
                // The check needs the boundary to be crossed this tick, so someone standing inside
                // after entering from a disallowed side gets no title until they leave and
                // re-enter through an allowed face.
                if (prevPos == null || !directionMatches(box, prevPos, nowPos, region.entryDirections)) {
                    continue;
                }
            }

            // Strict < keeps the first region seen for a title; regions come in HashMap order, so
            // among overlapping regions of one title the recorded regionId is not fixed.
            if (currentTitleId == null || candidateTitleId.compareTo(currentTitleId) < 0) {
                currentTitleId = candidateTitleId;
                enteredViaRegionId = region.regionId;
            }
        }

        // Leaving every region clears the active title, so entering the same region again later
        // shows it again.
        if (currentTitleId == null) {
            state.lastActiveTitleId = null;
            state.lastActiveRegionId = null;
            return;
        }

        // The same title stays silent even if the matching region changed, e.g. when walking
        // between two adjacent regions linked to one title.
        if (Objects.equals(state.lastActiveTitleId, currentTitleId)) {
            // Still inside same active title; keep record of the region matched this tick.
            state.lastActiveRegionId = enteredViaRegionId;
            return;
        }

        // Titles are sent only on a change of active title: moving from a region with title "b"
        // into an overlapping one with "a" shows "a", and stepping back out into "b" alone shows
        // "b" again.
        TravelersTitlesConfig.TitleDefinition title = config.titles.get(currentTitleId);
        if (title != null) {
            showTitle(player, title.displayName, title.subtitle);
        } else {
            // Fallback: show raw id
            showTitle(player, currentTitleId, null);
        }

        state.lastActiveTitleId = currentTitleId;
        state.lastActiveRegionId = enteredViaRegionId;
    }

    /**
     * A null or empty list means the region has no direction constraint.
     */
    private static boolean hasEntryDirectionConstraint(TravelersTitlesConfig.RegionDefinition region) {
        return region.entryDirections != null && !region.entryDirections.isEmpty();
    }

    private static boolean directionMatches(RegionBox box, class_243 prevPos, class_243 nowPos, List<String> configuredDirections) {
        // "Enter" must cross the region boundary in a consistent direction.
        if (box.contains(prevPos)) return false;
        // Together with the prevPos check above, this requires the move to start outside the box
        // and end inside it.
        if (!box.contains(nowPos)) return false;

        Set<EntryDirection> allowed = new HashSet<>();
        for (String s : configuredDirections) {
            EntryDirection.fromString(s).ifPresent(allowed::add);
        }
        // If the list has entries but none parse, e.g. only "northeast", any entry from outside
        // counts as a match.
        if (allowed.isEmpty()) {
            return true;
        }

        for (EntryDirection dir : allowed) {
            if (box.cameFrom(dir, prevPos, nowPos)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The payload is two strings, title then subtitle, with null sent as the empty string; the
     * client handler for SHOW_TITLE_PACKET_ID has to read them in that order.
     */
    private static void showTitle(class_3222 player, String titleText, String subtitleText) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(titleText == null ? "" : titleText);
        buf.method_10814(subtitleText == null ? "" : subtitleText);
        ServerPlayNetworking.send(player, DHZ_TravelersTitles.SHOW_TITLE_PACKET_ID, buf);
    }

    // ==========================
    // Commands
    // ==========================

    public String createTitle(String id, String displayName, String subtitle) {
        String cleanId = sanitizeId(id);
        if (cleanId.isEmpty()) {
            return "ID 不能为空";
        }
        // Overwrites any title with the same sanitized id; displayName and subtitle are stored
        // exactly as given.
        config.titles.put(cleanId, new TravelersTitlesConfig.TitleDefinition(cleanId, displayName, subtitle));
        save();
        return "已创建/更新标题: " + cleanId;
    }

    public String addRegion(String titleId, class_2338 pos1, class_2338 pos2, String regionIdOrNull, List<String> entryDirections, class_2960 dimensionId) {
        String cleanTitleId = sanitizeId(titleId);
        // The title must already exist under its sanitized id, so regions can only be added after
        // the matching create command.
        if (!config.titles.containsKey(cleanTitleId)) {
            return "不存在的标题ID: " + cleanTitleId + "（请先 /travelerstitles create）";
        }

        // A blank regionId is generated; an explicit one is sanitized and can end up empty, e.g.
        // "***", which the next check rejects.
        String regionId = (regionIdOrNull == null || regionIdOrNull.isBlank()) ? generateRegionId() : sanitizeId(regionIdOrNull);
        if (regionId.isEmpty()) {
            return "regionID 不能为空";
        }

        // Existing region ids are rejected, never overwritten.
        if (config.regions.containsKey(regionId)) {
            return "regionID 已存在: " + regionId;
        }

        RegionBox box = RegionBox.of(pos1, pos2);

        TravelersTitlesConfig.RegionDefinition region = new TravelersTitlesConfig.RegionDefinition();
        region.regionId = regionId;
        region.titleId = cleanTitleId;
        region.dimension = dimensionId.toString();
        region.minX = box.minX;
        region.minY = box.minY;
        region.minZ = box.minZ;
        region.maxX = box.maxX;
        region.maxY = box.maxY;
        region.maxZ = box.maxZ;
        // Direction strings are copied as given; unknown names are only ignored later when
        // EntryDirection parses them.
        region.entryDirections = entryDirections == null ? new ArrayList<>() : new ArrayList<>(entryDirections);

        config.regions.put(regionId, region);
        save();
        return "已添加检测区域: title=" + cleanTitleId + " regionID=" + regionId;
    }

    public void requestDeleteTitleId(class_3222 player, String titleId) {
        String cleanTitleId = sanitizeId(titleId);
        PendingDelete pd = new PendingDelete(PendingDeleteType.DELETE_TITLE_ID, cleanTitleId, System.currentTimeMillis());
        // Each player has at most one pending delete, so a new request replaces an earlier
        // unconfirmed one.
        pendingDeletes.put(player.method_5667(), pd);
        // Regions still pointing at a deleted title keep matching and then display the raw title
        // id as fallback text.
        player.method_7353(class_2561.method_43470("将删除标题ID: " + cleanTitleId + "（不会删除regions）。请执行 /travelerstitles delete confirm 确认。"), false);
    }

    public void requestDeleteRegion(class_3222 player, String regionId) {
        String cleanRegionId = sanitizeId(regionId);
        PendingDelete pd = new PendingDelete(PendingDeleteType.DELETE_REGION, cleanRegionId, System.currentTimeMillis());
        pendingDeletes.put(player.method_5667(), pd);
        player.method_7353(class_2561.method_43470("将删除 regionID: " + cleanRegionId + "。请执行 /travelerstitles delete confirm 确认。"), false);
    }

    public void confirmDelete(class_3222 player) {
        PendingDelete pd = pendingDeletes.get(player.method_5667());
        if (pd == null) {
            player.method_7353(class_2561.method_43470("没有待确认的删除操作。"), false);
            return;
        }

        // Requests confirmed up to 30,000 ms later still run: made at 0 and confirmed at 30,000 it
        // proceeds, at 30,001 it has expired.
        if (System.currentTimeMillis() - pd.createdAtMs > 30_000L) {
            pendingDeletes.remove(player.method_5667());
            player.method_7353(class_2561.method_43470("待确认删除已过期（30秒）。请重新执行删除指令。"), false);
            return;
        }

        boolean changed = false;
        if (pd.type == PendingDeleteType.DELETE_TITLE_ID) {
            changed = config.titles.remove(pd.targetId) != null;
        } else if (pd.type == PendingDeleteType.DELETE_REGION) {
            changed = config.regions.remove(pd.targetId) != null;
        }

        // The pending request is cleared whether or not the target existed, so a repeat confirm
        // reports nothing pending.
        pendingDeletes.remove(player.method_5667());

        if (changed) {
            save();
            player.method_7353(class_2561.method_43470("删除成功: " + pd.type.name() + " -> " + pd.targetId), false);
        } else {
            player.method_7353(class_2561.method_43470("未找到目标，未发生更改。"), false);
        }
    }

    /**
     * Keeps only ASCII letters, digits, '_', '-' and ':' after trimming, without changing case,
     * e.g. " My Town! " becomes "MyTown".
     */
    private static String sanitizeId(String s) {
        if (s == null) return "";
        String v = s.trim();
        if (v.isEmpty()) return "";
        StringBuilder sb = new StringBuilder(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == ':') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private String generateRegionId() {
        // Short random id.
        // Format: r_<base36 random>
        for (int i = 0; i < 10_000; i++) {
            // The int is read as unsigned in base 36, so every candidate is "r_" followed by one
            // to seven lowercase base-36 digits.
            String candidate = "r_" + Integer.toUnsignedString(ThreadLocalRandom.current().nextInt(), 36);
            if (!config.regions.containsKey(candidate)) {
                return candidate;
            }
        }
        // Fallback: use timestamp
        DHZ_TravelersTitles.LOGGER.warn("Failed to generate unique regionId quickly, falling back to timestamp");
        // Reached only after 10,000 colliding random tries; the millisecond timestamp in base 36
        // gets "_x" appended if that id is taken.
        String fallback = "r_" + Long.toString(System.currentTimeMillis(), 36);
        return config.regions.containsKey(fallback) ? (fallback + "_x") : fallback;
    }

    /**
     * Per-player tick state keyed by UUID in playerStates.
     */
    private static final class PlayerState {
        class_243 lastPos;
        class_2338 lastBlockPos;
        String lastActiveTitleId;
        String lastActiveRegionId;
    }

    private enum PendingDeleteType {
        DELETE_TITLE_ID,
        DELETE_REGION
    }

    /**
     * Snapshot of one requested delete; createdAtMs is wall-clock time, checked against the
     * 30-second window in confirmDelete.
     */
    private record PendingDelete(PendingDeleteType type, String targetId, long createdAtMs) {
    }
}
