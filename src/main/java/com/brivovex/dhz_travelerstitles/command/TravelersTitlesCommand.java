/*
 * Registers a Brigadier command tree rooted at "travelerstitles" whose subcommands read their
 * arguments from the command context, pass them to one shared TravelersTitlesManager and echo the
 * manager's reply to the sender. The create, addregion, info and list branches build or query
 * title and region definitions. The delete branches hand the calling player to the manager's
 * request and confirm methods, which keep any pending deletion state. The addregion branch decides
 * whether its optional fourth token is a region ID or a direction list, and a suggestion provider
 * completes the last direction in a comma-, pipe- or space-separated list.
 */
package com.brivovex.dhz_travelerstitles.command;

import com.brivovex.dhz_travelerstitles.config.TravelersTitlesConfig;
import com.brivovex.dhz_travelerstitles.runtime.EntryDirection;
import com.brivovex.dhz_travelerstitles.runtime.TravelersTitlesManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2262;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class TravelersTitlesCommand {
    /**
     * Prevents instantiation, since every member is static.
     */
    private TravelersTitlesCommand() {}

    /**
     * Builds the whole tree in one call, and every executes lambda captures the same manager
     * instance. The later static ENTRY_DIRECTIONS_SUGGEST field is already set when this runs,
     * because class initialisation finishes before any static method can be called.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, TravelersTitlesManager manager) {
        dispatcher.register(class_2170.method_9247("travelerstitles")
            .requires(src -> src.method_9259(2)) // op > 1
            .then(class_2170.method_9247("info")
                .executes(ctx -> info(ctx, manager)))
            // /travelerstitles list  (no args)
            // /travelerstitles list <ID> (list regions under ID)
            .then(class_2170.method_9247("list")
                .executes(ctx -> listAllTitles(ctx, manager))
                .then(class_2170.method_9244("ID", StringArgumentType.word())
                    .executes(ctx -> listRegionsById(ctx, manager))))
            .then(class_2170.method_9247("create")
                .then(class_2170.method_9244("ID", StringArgumentType.word())
                    .then(class_2170.method_9244("displayname", StringArgumentType.string())
                        .executes(ctx -> create(ctx, manager, null))
                        .then(class_2170.method_9244("subtitle", StringArgumentType.greedyString())
                            .executes(ctx -> create(ctx, manager, StringArgumentType.getString(ctx, "subtitle")))))))
            .then(class_2170.method_9247("addregion")
                .then(class_2170.method_9244("ID", StringArgumentType.word())
                    .then(class_2170.method_9244("pos1", class_2262.method_9698())
                        .then(class_2170.method_9244("pos2", class_2262.method_9698())
                            // /travelerstitles addregion <ID> <pos1> <pos2>
                            .executes(ctx -> addRegion(ctx, manager, null, null))
                            // /travelerstitles addregion <ID> <pos1> <pos2> <regionIDOrDirection>
                            .then(class_2170.method_9244("regionOrDir", StringArgumentType.word())
                                .executes(ctx -> addRegion(ctx, manager, StringArgumentType.getString(ctx, "regionOrDir"), null))
                                // /travelerstitles addregion <ID> <pos1> <pos2> <regionIDOrDirection> <entry_direction>
                                .then(class_2170.method_9244("entry_direction", StringArgumentType.greedyString())
                                    .suggests(ENTRY_DIRECTIONS_SUGGEST)
                                    .executes(ctx -> addRegion(ctx, manager,
                                        StringArgumentType.getString(ctx, "regionOrDir"),
                                        StringArgumentType.getString(ctx, "entry_direction")))))))))
            .then(class_2170.method_9247("deleteID")
                .then(class_2170.method_9244("ID", StringArgumentType.word())
                    .executes(ctx -> deleteId(ctx, manager))))
            .then(class_2170.method_9247("deleteregion")
                .then(class_2170.method_9244("regionID", StringArgumentType.word())
                    .executes(ctx -> deleteRegion(ctx, manager))))
            .then(class_2170.method_9247("delete")
                .then(class_2170.method_9247("confirm")
                    .executes(ctx -> deleteConfirm(ctx, manager)))
            )
        );
    }

    /**
     * The subtitle is null when the optional greedy argument is absent; when present it takes the
     * rest of the input, spaces included. displayname uses a quotable string argument, so a
     * multi-word name has to be quoted. The method returns 1 whatever the manager's message says.
     */
    private static int create(CommandContext<class_2168> ctx, TravelersTitlesManager manager, String subtitle) {
        String id = StringArgumentType.getString(ctx, "ID");
        String displayName = StringArgumentType.getString(ctx, "displayname");

        String msg = manager.createTitle(id, displayName, subtitle);
        ctx.getSource().method_9226(() -> class_2561.method_43470(msg), false);

        return 1;
    }

    /**
     * Needs a player source and returns 0 otherwise. The dimension comes from the source's world
     * and the position from the player. Overlapping regions can all match, so each match is
     * printed as two lines.
     */
    private static int info(CommandContext<class_2168> ctx, TravelersTitlesManager manager) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("该指令只能由玩家执行。"));
            return 0;
        }

        class_2960 dim = ctx.getSource().method_9225().method_27983().method_29177();
        class_2338 pos = player.method_24515();

        List<TravelersTitlesConfig.RegionDefinition> regions = manager.getRegionsAt(dim, pos);

        if (regions.isEmpty()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470("当前位置不在任何 travelerstitles 区域内。"), false);
            return 1;
        }

        ctx.getSource().method_9226(() -> class_2561.method_43470("当前位置命中区域数量: " + regions.size()), false);
        for (TravelersTitlesConfig.RegionDefinition r : regions) {
            // A null or empty direction list is printed as "(any)".
            String dirs = (r.entryDirections == null || r.entryDirections.isEmpty()) ? "(any)" : String.join(",", r.entryDirections);
            String line1 = "regionID=" + r.regionId + " titleID=" + r.titleId + " dimension=" + r.dimension;
            String line2 = "box=(" + r.minX + "," + r.minY + "," + r.minZ + ") -> (" + r.maxX + "," + r.maxY + "," + r.maxZ + ") entry_direction=" + dirs;
            ctx.getSource().method_9226(() -> class_2561.method_43470(line1), false);
            ctx.getSource().method_9226(() -> class_2561.method_43470(line2), false);
        }
        return 1;
    }

    /**
     * The listing order is whatever listTitlesSorted returns; a null display name prints as an
     * empty string.
     */
    private static int listAllTitles(CommandContext<class_2168> ctx, TravelersTitlesManager manager) {
        List<TravelersTitlesConfig.TitleDefinition> titles = manager.listTitlesSorted();
        if (titles.isEmpty()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470("暂无标题ID（请先 /travelerstitles create）。"), false);
            return 1;
        }

        ctx.getSource().method_9226(() -> class_2561.method_43470("标题列表（共 " + titles.size() + " 个）："), false);
        for (TravelersTitlesConfig.TitleDefinition t : titles) {
            String name = t.displayName == null ? "" : t.displayName;
            ctx.getSource().method_9226(() -> class_2561.method_43470("- " + t.id + " -> " + name), false);
        }
        return 1;
    }

    private static int listRegionsById(CommandContext<class_2168> ctx, TravelersTitlesManager manager) {
        String titleId = StringArgumentType.getString(ctx, "ID");
        List<TravelersTitlesConfig.RegionDefinition> regions = manager.getRegionsByTitleId(titleId);
        // The manager returns an empty list both for an unknown ID and for an ID with no regions,
        // so one message covers both cases.
        if (regions.isEmpty()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470("该ID下没有区域，或 ID 不存在: " + titleId), false);
            return 1;
        }

        ctx.getSource().method_9226(() -> class_2561.method_43470("ID=" + titleId + " 的区域列表（共 " + regions.size() + " 个）："), false);
        for (TravelersTitlesConfig.RegionDefinition r : regions) {
            String dirs = (r.entryDirections == null || r.entryDirections.isEmpty()) ? "(any)" : String.join(",", r.entryDirections);
            String line = "- regionID=" + r.regionId
                + " dim=" + r.dimension
                + " box=(" + r.minX + "," + r.minY + "," + r.minZ + ")->(" + r.maxX + "," + r.maxY + "," + r.maxZ + ")"
                + " entry_direction=" + dirs;
            ctx.getSource().method_9226(() -> class_2561.method_43470(line), false);
        }
        return 1;
    }

    /**
     * Handles the three addregion shapes: positions only, positions plus one token, or positions
     * plus a region ID and a direction tail. The dimension always comes from the source's current
     * world, not from the positions.
     */
    private static int addRegion(CommandContext<class_2168> ctx, TravelersTitlesManager manager, String regionOrDir, String entryDirTail) {
        String titleId = StringArgumentType.getString(ctx, "ID");
        class_2338 pos1 = class_2262.method_48299(ctx, "pos1");
        class_2338 pos2 = class_2262.method_48299(ctx, "pos2");

        class_2960 dim = ctx.getSource().method_9225().method_27983().method_29177();

        // Disambiguate:
        // /addregion <ID> <pos1> <pos2> <entry_direction...>
        // /addregion <ID> <pos1> <pos2> <regionID> <entry_direction...>
        String regionId = null;
        String dirString = null;

        // With exactly four tokens the fourth is ambiguous. For example, "a,b" contains a
        // separator and is taken as directions. A token such as "gate1", which has no separator
        // and which EntryDirection.fromString rejects, becomes the region ID with no directions. A
        // region ID that equals a direction name can therefore only be given in the five-token
        // form.
        if (regionOrDir != null && entryDirTail == null) {
            // Only 4 tokens consumed; 5th is absent => regionOrDir may hold entry_direction
            // We can try to detect direction by presence of comma OR the value being a known direction word.
            if (looksLikeDirectionList(regionOrDir)) {
                dirString = regionOrDir;
            } else {
                // If it doesn't look like direction list, treat as regionID (and then direction omitted => any)
                regionId = regionOrDir;
            }
        } else if (regionOrDir != null) {
            // consumed 5 tokens: region + direction rest
            regionId = regionOrDir;
            // When both tokens are present, the fourth is always the region ID. The greedy tail
            // may hold spaces, which parseDirections treats as separators.
            dirString = entryDirTail;
        }

        // Unknown tokens are dropped, so dirs is empty when dirString is null or has no valid
        // direction. The manager may receive a null regionId.
        List<String> dirs = parseDirections(dirString);
        String msg = manager.addRegion(titleId, pos1, pos2, regionId, dirs, dim);
        ctx.getSource().method_9226(() -> class_2561.method_43470(msg), false);
        return 1;
    }

    /**
     * Needs a player source (it returns 0 otherwise) because the manager's delete request is tied
     * to the player who made it.
     */
    private static int deleteId(CommandContext<class_2168> ctx, TravelersTitlesManager manager) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("该指令只能由玩家执行。"));
            return 0;
        }
        manager.requestDeleteTitleId(player, StringArgumentType.getString(ctx, "ID"));
        return 1;
    }

    /**
     * Needs a player source, as deleteId does, and passes the regionID argument to the manager's
     * region delete request.
     */
    private static int deleteRegion(CommandContext<class_2168> ctx, TravelersTitlesManager manager) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("该指令只能由玩家执行。"));
            return 0;
        }
        manager.requestDeleteRegion(player, StringArgumentType.getString(ctx, "regionID"));
        return 1;
    }

    /**
     * Needs a player source; confirmDelete receives only the player, so the manager decides what
     * is being confirmed.
     */
    private static int deleteConfirm(CommandContext<class_2168> ctx, TravelersTitlesManager manager) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("该指令只能由玩家执行。"));
            return 0;
        }
        manager.confirmDelete(player);
        return 1;
    }

    /**
     * Any comma or pipe marks the token as a list without checking its parts. For example, "x,y"
     * is treated as directions, and parseDirections may then reduce it to an empty list. A single
     * token counts only if fromString accepts it after trimming and lowercasing.
     */
    private static boolean looksLikeDirectionList(String s) {
        if (s == null) return false;
        String v = s.trim().toLowerCase(Locale.ROOT);
        if (v.contains(",") || v.contains("|")) return true;
        // if it's exactly one direction token, treat as direction not regionID
        return EntryDirection.fromString(v).isPresent();
    }

    /**
     * Lowercases the input, turns pipes and spaces into commas, splits and skips empty pieces,
     * then stores each accepted direction's canonical id. For example, "A|B C" becomes "a,b,c".
     * Duplicates are kept, so "a,a" adds the same id twice.
     */
    private static List<String> parseDirections(String s) {
        List<String> out = new ArrayList<>();
        if (s == null || s.isBlank()) return out;
        String normalized = s.toLowerCase(Locale.ROOT).replace('|', ',').replace(' ', ',');
        for (String part : normalized.split(",")) {
            String p = part.trim();
            if (p.isEmpty()) continue;
            EntryDirection.fromString(p).ifPresent(d -> out.add(d.id));
        }
        return out;
    }

    /**
     * Treats every token except the last as finished and leaves those out of the suggestions. For
     * example, remaining "a, b" normalises to "a,,b" and splits into ["a","","b"], so "a" is
     * counted as used and the last token is "b".
     */
    private static final SuggestionProvider<class_2168> ENTRY_DIRECTIONS_SUGGEST = (context, builder) -> {
        // Tokens may be separated by ',', '|' or ' '; directions already listed are not suggested again.
        final String remaining = builder.getRemainingLowerCase();
        final String prefix = builder.getRemaining();
        final String normalized = remaining.replace('|', ',').replace(' ', ',');
        // The limit of -1 keeps a trailing empty string, so input ending in a separator gives an
        // empty last token and every unused direction is offered.
        final String[] parts = normalized.split(",", -1);

        final Set<String> used = new HashSet<>();
        for (int i = 0; i < Math.max(0, parts.length - 1); i++) {
            String p = parts[i].trim();
            if (!p.isEmpty()) used.add(p);
        }
        final String last = parts.length == 0 ? "" : parts[parts.length - 1].trim();

        // We need to suggest only the last token, but Brigadier expects full replacement within "remaining".
        // Compute the start index of the last token in the raw (non-lowercased) remaining string.
        final int lastTokenStart = findLastTokenStart(prefix);
        final String base = lastTokenStart >= 0 ? prefix.substring(0, lastTokenStart) : "";

        for (EntryDirection dir : EntryDirection.values()) {
            if (used.contains(dir.id)) continue;
            if (last.isEmpty() || dir.id.startsWith(last)) {
                // Brigadier replaces the whole remaining text with each suggestion, so the earlier
                // tokens in base are put back in front of the completed direction.
                builder.suggest(base + dir.id);
            }
        }
        return builder.buildFuture();
    };

    /**
     * Scans backwards for the last comma, pipe or space and returns the index just after it, or 0
     * when the input is empty or has no separator. For example, "a|b" gives 2.
     */
    private static int findLastTokenStart(String raw) {
        if (raw == null || raw.isEmpty()) return 0;
        for (int i = raw.length() - 1; i >= 0; i--) {
            char c = raw.charAt(i);
            if (c == ',' || c == '|' || c == ' ') {
                return i + 1;
            }
        }
        return 0;
    }
}
