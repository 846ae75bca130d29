/*
 * Drives the mod end to end through the Main host. Each test gets a fresh temporary game
 * directory, builds a host at an operator level and feeds it lines. A slash line runs a command as
 * the player and a bare command runs it from the console, while tp, tick, hud, pause and complete
 * move the player, advance time, toggle drawing or ask for suggestions. Everything a call prints
 * is captured as text and checked. The JSON config under the game directory is read back with Gson
 * to check what commands saved. Calling start again replaces the host, so a test can edit the
 * config file on disk and restart to load it.
 */
package com.brivovex.dhz_travelerstitles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivovex.dhz_travelerstitles.config.TravelersTitlesConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** Each job as a player runs it, through the host that starts the mod from fabric.mod.json. */
class TravelersTitlesTest {
    /**
     * The quoted name is read as one argument, so "Old Town" becomes the display name and the rest
     * of the line, "Welcome home", the subtitle, as the create test checks.
     */
    private static final String TOWN = "/travelerstitles create town \"Old Town\" Welcome home";
    // A box east of the spawn point, entered from the west by walking from x 8.5 to x 10.5.
    private static final String TOWN_REGION = "/travelerstitles addregion town 10 60 0 19 70 9 r1";

    /**
     * JUnit gives each test its own empty directory, so a config saved by one test never reaches
     * the next.
     */
    @TempDir
    Path gameDir;
    /**
     * Tests that restart assign a new host here; send always talks to the one built last.
     */
    private Main game;

    @BeforeEach
    void start() {
        // Level 4 is the default; onlyLevelTwoAndUpMayUseTheCommand swaps in hosts at levels 1 and
        // 2.
        game = start(4);
        send("tick 80"); // lets a title left by an earlier test fade out
    }

    private Main start(int opLevel) {
        // Set before the host is built; the tests then find the mod's JSON under gameDir, at the
        // path configFile resolves.
        System.setProperty("gameDir", gameDir.toString());
        return new Main(opLevel);
    }

    /** What the action prints, standard output and error together. */
    private static String captured(Executable action) {
        // Both streams are kept so finally can put them back, even when the action throws.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // One autoflushing UTF-8 stream takes both outputs, so error and normal lines land in one
        // buffer and the Chinese replies decode intact when read back.
        PrintStream capture = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try {
            action.execute();
        } catch (Throwable e) {
            // Wraps any Throwable, checked ones included, so a failure in the action fails the
            // test while callers need no throws clause.
            throw new AssertionError(e);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Read only after the streams are restored, so the text holds just what the action
        // printed.
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /**
     * All lines run inside one capture, so the result joins the output of every line; tests
     * checking one command's reply use contains for this reason.
     */
    private String send(String... lines) {
        return captured(() -> {
            for (String line : lines) {
                game.handle(line);
            }
        });
    }

    private Path configFile() {
        return gameDir.resolve("config/dhz_travelerstitles.json");
    }

    private TravelersTitlesConfig saved() throws IOException {
        // Reads the file again on each call, so it reflects the latest save.
        return new Gson().fromJson(Files.readString(configFile()), TravelersTitlesConfig.class);
    }

    /** Walks from outside, west of the town region, into it, and returns the frame drawn. */
    private String walkIn() {
        // x 8.5 lies just west of the box's min x of 10; the second move, to 10.5, crosses the
        // west face, and only its output is returned.
        send("tp 8.5 64 4.5");
        return send("tp 10.5 64 4.5");
    }

    @Test
    void startWritesDefaultsForMissingFileAndKeepsMalformedFile() throws IOException {
        // @BeforeEach has already started a host with no file present, so finding this default
        // proves that start wrote one.
        assertEquals("ffffff", saved().ui.textColor);
        Files.writeString(configFile(), "{\"titles\": [");
        // Restarting over truncated JSON prints the error, leaves the file's bytes as they were
        // and starts with no titles.
        assertTrue(captured(() -> game = start(4)).contains("Invalid config json"));
        assertEquals("{\"titles\": [", Files.readString(configFile()));
        assertTrue(send("/travelerstitles list").contains("暂无标题ID"));
    }

    @Test
    void createSavesTitleWithQuotedNameAndGreedySubtitleAndOverwrites() throws IOException {
        assertTrue(send(TOWN).contains("已创建/更新标题: town"));
        TravelersTitlesConfig.TitleDefinition title = saved().titles.get("town");
        assertEquals("Old Town", title.displayName);
        assertEquals("Welcome home", title.subtitle);
        // The '!' is dropped from the id, so this overwrites town, and with no subtitle given the
        // old one becomes null; an id of only '!!' is left empty and refused.
        send("/travelerstitles create town! Town");
        title = saved().titles.get("town");
        assertEquals("Town", title.displayName);
        assertEquals(null, title.subtitle);
        assertTrue(send("/travelerstitles create !! Town").contains("ID 不能为空"));
    }

    @Test
    void addregionSavesRelativeBoxAndRefusesUnknownTitleAndTakenRegionId() throws IOException {
        assertTrue(send("/travelerstitles addregion town 0 0 0 1 1 1").contains("不存在的标题ID: town"));
        send(TOWN);
        // The player stands at block (0, 64, 0), so the corners become (3, 64, -1) and (0, 66, 0)
        // and are saved as min (0, 64, -1) and max (3, 66, 0); corner order does not matter, and
        // the dimension is the player's.
        assertTrue(send("/travelerstitles addregion town ~3 ~ ~-1 ~ ~2 ~ r1").contains("regionID=r1"));
        TravelersTitlesConfig.RegionDefinition region = saved().regions.get("r1");
        assertEquals("minecraft:overworld", region.dimension);
        assertEquals("0 64 -1 3 66 0", region.minX + " " + region.minY + " " + region.minZ + " " + region.maxX + " " + region.maxY + " " + region.maxZ);
        // A taken region id is refused, and '!!' still cleans to an empty id when a direction
        // follows it.
        assertTrue(send("/travelerstitles addregion town 0 0 0 1 1 1 r1").contains("regionID 已存在: r1"));
        assertTrue(send("/travelerstitles addregion town 0 0 0 1 1 1 !! north").contains("regionID 不能为空"));
    }

    @Test
    void addregionReadsFourthArgumentAsDirectionOrRegionId() throws IOException {
        // A single fourth word naming a direction, in any case, becomes the direction list with a
        // generated r_ id, and any other single word becomes the id with no directions. With two
        // words, the first is the id and the second a list split on '|' and ','; an unknown name
        // such as sideways is dropped.
        send(TOWN, "/travelerstitles addregion town 0 0 0 1 1 1 North", "/travelerstitles addregion town 0 0 0 1 1 1 r2",
                "/travelerstitles addregion town 0 0 0 1 1 1 up up|West,sideways");
        TravelersTitlesConfig config = saved();
        assertEquals(3, config.regions.size());
        assertTrue(config.regions.values().stream().anyMatch(r -> r.regionId.startsWith("r_") && r.entryDirections.equals(List.of("north"))));
        assertTrue(config.regions.get("r2").entryDirections.isEmpty());
        assertEquals(List.of("up", "west"), config.regions.get("up").entryDirections);
    }

    @Test
    void listShowsTitlesSortedAndRegionsOfOneTitle() {
        String list = send("/travelerstitles create zeta Zed", "/travelerstitles create alpha Ay", "/travelerstitles list");
        // alpha is listed first though created second, so titles are sorted by id; the footer
        // gives the count, 2.
        assertTrue(list.indexOf("- alpha -> Ay") < list.indexOf("- zeta -> Zed") && list.contains("共 2 个"), list);
        send("/travelerstitles addregion alpha 0 0 0 1 1 1 ra west", "/travelerstitles addregion zeta 5 5 5 6 6 6 rb");
        String regions = send("/travelerstitles list alpha");
        assertTrue(regions.contains("- regionID=ra dim=minecraft:overworld box=(0,0,0)->(1,1,1) entry_direction=west"), regions);
        assertFalse(regions.contains("rb"));
        // An id with no regions, here one that is not even a title, gets the no-regions reply
        // rather than an error.
        assertTrue(send("/travelerstitles list c").contains("该ID下没有区域"));
    }

    @Test
    void infoShowsRegionsAtPlayerAndRefusesConsole() {
        send(TOWN, "/travelerstitles addregion town 0 60 0 5 70 5 here", TOWN_REGION);
        String info = send("/travelerstitles info");
        // At (0, 64, 0) only the box named here, 0 to 5, holds the player; r1 starts at x 10. An
        // empty direction list prints as (any).
        assertTrue(info.contains("当前位置命中区域数量: 1") && info.contains("regionID=here titleID=town"), info);
        assertTrue(info.contains("box=(0,60,0) -> (5,70,5) entry_direction=(any)"), info);
        // Without the slash the line comes from the console, which this command refuses.
        assertTrue(send("travelerstitles info").contains("error: 该指令只能由玩家执行。"));
    }

    @Test
    void deleteIdAndDeleteRegionNeedConfirm() throws IOException {
        // deleteID only queues the request; the title stays until confirm.
        send(TOWN, TOWN_REGION, "/travelerstitles deleteID town");
        assertTrue(saved().titles.containsKey("town"));
        assertTrue(send("/travelerstitles delete confirm").contains("删除成功: DELETE_TITLE_ID -> town"));
        assertFalse(saved().titles.containsKey("town"));
        // Deleting a title leaves its regions in place.
        assertTrue(saved().regions.containsKey("r1"));
        assertTrue(send("/travelerstitles deleteregion r1", "/travelerstitles delete confirm").contains("DELETE_REGION -> r1"));
        assertTrue(saved().regions.isEmpty());
    }

    @Test
    void confirmNeedsPendingRequestTakesNewestAndReportsMissingTarget() throws IOException {
        assertTrue(send("/travelerstitles delete confirm").contains("没有待确认的删除操作。"));
        // With two requests queued, confirm carries out only the newest, the region deletion. The
        // title survives, and the next confirm finds nothing pending, so the older request is
        // gone.
        send(TOWN, TOWN_REGION, "/travelerstitles deleteID town", "/travelerstitles deleteregion r1", "/travelerstitles delete confirm");
        assertTrue(saved().titles.containsKey("town"));
        assertFalse(saved().regions.containsKey("r1"));
        assertTrue(send("/travelerstitles delete confirm").contains("没有待确认的删除操作。"));
        // Confirming a request whose target does not exist reports that nothing changed.
        assertTrue(send("/travelerstitles deleteID nothing", "/travelerstitles delete confirm").contains("未找到目标，未发生更改。"));
        assertTrue(send("travelerstitles delete confirm").contains("error: 该指令只能由玩家执行。"));
    }

    @Test
    void completionOffersUnusedDirectionsForTheLastToken() {
        String line = "complete /travelerstitles addregion town 0 0 0 1 1 1 r1 North|";
        // Each suggestion is the whole last token plus one direction not yet in it; north is left
        // out though typed as North, so the check ignores case.
        assertEquals("suggestions: North|south North|west North|east North|up North|down\n", send(line));
        // The typed E narrows the list to east, again matched without regard to case.
        assertEquals("suggestions: North|east\n", send(line + "E"));
    }

    @Test
    void onlyLevelTwoAndUpMayUseTheCommand() {
        game = start(1);
        // Below level 2 the command is unknown and is not offered for completion.
        assertTrue(send("/travelerstitles list").contains("error: Unknown or incomplete command"));
        assertEquals("no suggestions\n", send("complete /travelerstitles l"));
        game = start(2);
        assertTrue(send("/travelerstitles list").contains("暂无标题ID"));
    }

    @Test
    void enteringRegionShowsTitleOnceFromAllowedSideOnly() {
        send(TOWN, "/travelerstitles addregion town 10 60 0 19 70 9 r1 west");
        send("tp 21.5 64 4.5");
        // Walking in through the east face of a west-only region draws nothing.
        assertEquals("nothing drawn\n", send("tp 18.5 64 4.5"));
        send("tp 21.5 64 4.5");
        // Stepping back out and then in from the west starts the title. The first frame's colour
        // begins with 19, and its last six digits are the configured white.
        String frame = walkIn();
        assertTrue(frame.contains("text \"Old Town\" at (163.1, 50.7) scale 2.10 color 19FFFFFF shadow"), frame);
        assertTrue(frame.contains("text \"Welcome home\" at (166.7, 74.5) scale 1.30 color 19FFFFFF shadow"), frame);
        send("tick 9");
        // Nine ticks later, a move inside the same region still draws the title with a leading FF,
        // so it was not restarted.
        assertTrue(send("tp 15.5 64 4.5").contains("color FFFFFFFF"));
        send("/travelerstitles create farm Farm", "/travelerstitles addregion farm 30 60 0 39 70 9");
        frame = send("tp 32.5 64 4.5");
        // Crossing straight into a region of another title starts that title; farm has no
        // subtitle, and the old one is not drawn.
        assertTrue(frame.contains("text \"Farm\"") && !frame.contains("Welcome home"), frame);
    }

    @Test
    void smallestTitleIdWinsAmongOverlappingRegions() {
        send("/travelerstitles create b Bee", "/travelerstitles create a Ay",
                "/travelerstitles addregion b 10 60 0 19 70 9", "/travelerstitles addregion a 10 60 0 12 70 9");
        // Both regions hold x 10.5, and a wins though its region was added after b's, so the
        // smallest title id is chosen.
        assertTrue(walkIn().contains("text \"Ay\""));
    }

    @Test
    void movingBetweenRegionsOfActiveTitleShowsNothingNewButReturningDoes() {
        send(TOWN, TOWN_REGION, "/travelerstitles addregion town 20 60 0 29 70 9 r2 north");
        walkIn();
        // After 10 ticks the player hops into r2 and then back into r1, and the title keeps its FF
        // frame rather than restarting.
        send("tick 10", "tp 22.5 64 4.5");
        assertTrue(send("tp 15.5 64 4.5").contains("color FFFFFFFF"));
        // Leaving every region and then crossing r2's north face, from z -1.5 to 0.5, starts the
        // title again from the 19 frame.
        send("tp 40.5 64 4.5", "tp 22.5 64 -1.5");
        assertTrue(send("tp 22.5 64 0.5").contains("color 19FFFFFF"));
    }

    @Test
    void regionOfDeletedTitleShowsRawId() {
        send(TOWN, TOWN_REGION, "/travelerstitles deleteID town", "/travelerstitles delete confirm");
        // The region outlives its title, and the raw id town is drawn in the title's place.
        assertTrue(walkIn().contains("text \"town\""));
    }

    @Test
    void titleFadesInAndOutAndBadColourFallsBackToWhite() throws IOException {
        // The colour is edited in the file on disk and a new host is started to load it.
        JsonObject config = JsonParser.parseString(Files.readString(configFile())).getAsJsonObject();
        config.getAsJsonObject("ui").addProperty("textColor", "#ff8800");
        Files.writeString(configFile(), config.toString());
        game = start(4);
        send(TOWN, TOWN_REGION);
        // #ff8800 is accepted with its leading #, and its digits come out upper-case after the
        // changing leading pair.
        assertTrue(walkIn().contains("text \"Old Town\" at (163.1, 50.7) scale 2.10 color 19FF8800"));
        // Counted from entry, the leading pair reads 19, then 7F after 4 ticks and 33 after 67,
        // and by tick 69 nothing is drawn.
        assertTrue(send("tick 4").contains("color 7FFF8800"));
        assertTrue(send("tick 63").contains("color 33FF8800"));
        assertEquals("nothing drawn\n", send("tick 2"));

        config.getAsJsonObject("ui").addProperty("textColor", "orange");
        Files.writeString(configFile(), config.toString());
        game = start(4);
        send(TOWN, TOWN_REGION);
        // A colour that is not hex, such as orange, falls back to white FFFFFF.
        assertTrue(walkIn().contains("text \"Old Town\" at (163.1, 50.7) scale 2.10 color 19FFFFFF"));
    }

    @Test
    void hiddenHudDrawsNothingAndPauseStopsTheFade() {
        send(TOWN, TOWN_REGION, "hud");
        // With the HUD hidden the entry draws nothing, yet the title still starts. Once shown
        // again and paused, it stays at the 19 frame through 30 ticks, and it moves on to 33 one
        // tick after unpausing.
        assertEquals("nothing drawn\n", walkIn());
        assertTrue(send("hud", "pause", "tick 30").contains("color 19FFFFFF"));
        assertTrue(send("pause", "tick 1").contains("color 33FFFFFF"));
    }

    @Test
    void datagenRunsTheEntrypointAndWritesNothing() throws Exception {
        Path empty = Files.createDirectory(gameDir.resolve("datagen"));
        // Calling the host's main with a directory and --datagen runs the mod's data generator
        // entrypoint, which prints its class name and writes no files there.
        String out = captured(() -> Main.main(new String[] {empty.toString(), "--datagen"}));
        assertTrue(out.contains("Ran data generator " + DHZ_TravelersTitlesDataGenerator.class.getName()));
        try (var files = Files.list(empty)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void mixinsFileNamedByModListsExistingMixins() throws Exception {
        // The first mixins entry of fabric.mod.json names the mixin config resource.
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        String file = mod.getAsJsonArray("mixins").get(0).getAsString();
        JsonObject mixins = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/" + file), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement name : mixins.getAsJsonArray("mixins")) {
            // Class.forName throws for a listed mixin class that does not exist, failing the test.
            Class.forName(mixins.get("package").getAsString() + "." + name.getAsString());
        }
        assertEquals(1, mixins.getAsJsonArray("mixins").size());
    }
}
