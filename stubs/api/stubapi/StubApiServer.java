/*
 * Stand-in for the game's data API, which can't be had here: a small HTTPS server on
 * 127.0.0.1:443 that answers every endpoint the app calls from the data file stubs/api-data.json
 * (shared/API.md gives the shapes). Players, clans and races are looked up by tag, cards and decks
 * are built from the card list, and the top lists are sorted and the curated decks paged from the
 * data. Every request but the token request needs the bearer token the server issued; an unknown
 * tag answers 404 with a "message" body. Images (any path ending in .png) answer a plain
 * placeholder PNG of one solid colour taken from the path, with no token needed. The app reaches
 * it through stubs/hosts and the trust store that build/android.sh makes, both set in surefire's
 * argLine.
 */
package stubapi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubApiServer {
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final String NO_CLAN_BADGE = "https://cdn.example/badges/none.png";
    /*
     * Robolectric loads this class once per sandbox, so the server and its token are kept in the
     * JVM's system properties, where every copy finds them.
     */
    private static final String SERVER = "stub.api.server";
    private static final String TOKEN = "stub.api.token";

    private final JsonNode data;

    private StubApiServer(JsonNode data) {
        this.data = data;
    }

    /**
     * Starts the server once; the data file and key store come from the stub.api.* properties.
     * Call it inside a Robolectric test, not in @BeforeClass: the server then takes the TLS
     * provider that Robolectric installs for the app, and the two sides agree.
     */
    public static void start() throws Exception {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(SERVER) == null)
                System.getProperties().put(SERVER, create());
        }
    }

    private static HttpsServer create() throws Exception {
        expireTokens();
        JsonNode data = new ObjectMapper().readTree(new File(System.getProperty("stub.api.data", "stubs/api-data.json")));
        char[] password = "stubpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.api.keystore", "target/stub-api.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        StubApiServer api = new StubApiServer(data);
        https.createContext("/", api::handle);
        https.start();
        return https;
    }

    public static void stop() {
        synchronized (System.getProperties()) {
            Object server = System.getProperties().remove(SERVER);
            if (server != null)
                ((HttpsServer) server).stop(0);
        }
    }

    /** Issues a new token, so the tokens handed out before are refused with 401. */
    public static void expireTokens() {
        System.setProperty(TOKEN, UUID.randomUUID().toString());
    }

    private static final class NotFound extends Exception {
        NotFound(String message) {
            super(message);
        }
    }

    /** The colour of the placeholder image at a path: hues spread apart, so two paths look different. */
    public static int imageColor(String path) {
        return Color.HSBtoRGB((path.hashCode() * 0x9E3779B1 >>> 24) / 256f, 0.65f, 0.85f);
    }

    private static byte[] image(String path) throws IOException {
        int[] pixels = new int[32 * 32];
        Arrays.fill(pixels, imageColor(path));
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 32, 32, pixels, 0, 32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".png")) {
            send(exchange, 200, "image/png", image(path));
            return;
        }
        int status = 200;
        JsonNode body;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String token = System.getProperty(TOKEN);
            if (path.equals("/auth/token")) {
                body = NODES.objectNode().put("key", token);
            } else if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("authorization"))) {
                status = 401;
                body = message("Invalid authorization|the token is missing or expired");
            } else {
                body = keep(route(path.substring(1).split("/", -1), query), query.get("keys"));
            }
        } catch (NotFound e) {
            status = 404;
            body = message(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = message("Internal error|" + e);
        }
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonNode route(String[] p, Map<String, String> query) throws NotFound {
        if (p.length == 1 && p[0].equals("cards"))
            return data.get("cards");
        if (p.length == 2 && p[0].equals("player"))
            return without(profile(player(p[1])), query.get("exclude"));
        if (p.length == 3 && p[0].equals("player") && p[2].equals("battles"))
            return battles(player(p[1]));
        if (p.length == 3 && p[0].equals("player") && p[2].equals("chests"))
            return chests(player(p[1]));
        if (p.length == 2 && p[0].equals("clan"))
            return clanDetail(clan(p[1]));
        if (p.length == 3 && p[0].equals("clan") && p[2].equals("riverrace"))
            return riverRace(p[1]);
        if (p.length == 3 && p[0].equals("clan") && p[2].equals("riverracelog"))
            return riverRaceLog(clan(p[1]).get("tag").asText());
        if (p.length == 2 && p[0].equals("top") && p[1].equals("players"))
            return topPlayers();
        if (p.length == 2 && p[0].equals("top") && (p[1].equals("clans") || p[1].equals("war")))
            return topClans(p[1].equals("war"));
        if (p.length == 3 && p[0].equals("deck") && p[1].equals("curated"))
            return curatedDecks(p[2], Integer.parseInt(query.getOrDefault("page", "1")), Integer.parseInt(query.getOrDefault("limit", "30")));
        throw new NotFound("Not found|" + String.join("/", p));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null)
            return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static ObjectNode message(String text) {
        return NODES.objectNode().put("message", text);
    }

    /** Only the listed keys of an object, or of each object in an array; all when none are listed. */
    private static JsonNode keep(JsonNode node, String keys) {
        if (keys == null)
            return node;
        if (node.isArray()) {
            ArrayNode kept = NODES.arrayNode();
            node.forEach(item -> kept.add(keep(item, keys)));
            return kept;
        }
        ObjectNode kept = ((ObjectNode) node).deepCopy();
        kept.retain(Arrays.asList(keys.split(",")));
        return kept;
    }

    private static JsonNode without(ObjectNode node, String keys) {
        if (keys != null)
            node.remove(Arrays.asList(keys.split(",")));
        return node;
    }

    private static JsonNode find(JsonNode list, String tag) {
        for (JsonNode item : list)
            if (!tag.isEmpty() && item.get("tag").asText().equalsIgnoreCase(tag))
                return item;
        return null;
    }

    private JsonNode player(String tag) throws NotFound {
        JsonNode player = find(data.get("players"), tag);
        if (player == null)
            throw new NotFound("No player has the tag " + tag + "|player " + tag);
        return player;
    }

    private JsonNode clan(String tag) throws NotFound {
        JsonNode clan = find(data.get("clans"), tag);
        if (clan == null)
            throw new NotFound("No clan has the tag " + tag + "|clan " + tag);
        return clan;
    }

    private JsonNode card(int id) {
        for (JsonNode card : data.get("cards"))
            if (card.get("id").asInt() == id)
                return card;
        throw new IllegalStateException("no card " + id);
    }

    private static ObjectNode badge(String image) {
        return NODES.objectNode().put("image", image);
    }

    /** The cards of a deck as battles and profiles show them, at the given levels. */
    private ArrayNode deckCards(JsonNode ids, JsonNode levels, int level) {
        ArrayNode cards = NODES.arrayNode();
        for (JsonNode id : ids) {
            ObjectNode card = ((ObjectNode) card(id.asInt())).deepCopy();
            card.put("displayLevel", levels != null && levels.has(id.asText()) ? levels.get(id.asText()).asInt() : level);
            cards.add(card);
        }
        return cards;
    }

    private static String deckLink(JsonNode ids) {
        List<String> parts = new ArrayList<>();
        ids.forEach(id -> parts.add(id.asText()));
        return "https://decks.example/deck?ids=" + String.join(";", parts);
    }

    /** Players in order of trophies, highest first; a player's rank is its place here. */
    private List<JsonNode> playersByTrophies() {
        List<JsonNode> players = new ArrayList<>();
        data.get("players").forEach(players::add);
        players.sort(Comparator.comparingInt((JsonNode p) -> p.get("trophies").asInt()).reversed());
        return players;
    }

    /** A clan as profiles and battles show it, or null for no clan or an unknown one. */
    private ObjectNode clanNode(JsonNode tag) {
        JsonNode clan = tag == null || tag.isNull() ? null : find(data.get("clans"), tag.asText());
        if (clan == null)
            return null;
        ObjectNode node = NODES.objectNode().put("tag", clan.get("tag").asText()).put("name", clan.get("name").asText());
        node.set("badge", badge(clan.get("badge").asText()));
        return node;
    }

    private ObjectNode profile(JsonNode player) {
        ObjectNode profile = NODES.objectNode();
        profile.put("tag", player.get("tag").asText());
        profile.put("name", player.get("name").asText());
        profile.put("trophies", player.get("trophies").asInt());
        profile.put("rank", playersByTrophies().indexOf(player) + 1);
        profile.set("stats", player.get("stats"));
        profile.set("arena", player.get("arena"));
        ObjectNode clan = clanNode(player.get("clan"));
        if (clan != null) {
            clan.put("role", player.get("role").asText());
            clan.put("donations", player.get("donations").asInt());
            clan.put("donationsReceived", player.get("donationsReceived").asInt());
        }
        profile.set("clan", clan);
        profile.set("games", player.get("games"));
        profile.set("currentDeck", deckCards(player.get("currentDeck"), player.get("cards"), 1));
        profile.put("deckLink", deckLink(player.get("currentDeck")));
        ArrayNode owned = NODES.arrayNode();
        player.get("cards").fieldNames().forEachRemaining(id -> owned.add(deckCards(NODES.arrayNode().add(Integer.parseInt(id)), player.get("cards"), 1).get(0)));
        profile.set("cards", owned);
        return profile;
    }

    /** A side of a battle: a known player as the data has it, anyone else as the battle gives. */
    private ObjectNode fighter(JsonNode side) {
        JsonNode known = find(data.get("players"), side.get("tag").asText());
        JsonNode deck = side.has("deck") ? side.get("deck") : known.get("currentDeck");
        ObjectNode fighter = NODES.objectNode().put("tag", side.get("tag").asText());
        JsonNode source = known != null ? known : side;
        fighter.put("name", source.get("name").asText());
        fighter.set("clan", clanNode(source.get("clan")));
        fighter.set("deck", deckCards(deck, known != null ? known.get("cards") : null, side.path("level").asInt(11)));
        fighter.put("deckLink", deckLink(deck));
        return fighter;
    }

    private ArrayNode battles(JsonNode player) {
        ArrayNode battles = NODES.arrayNode();
        for (JsonNode battle : player.get("battles")) {
            ObjectNode node = NODES.objectNode();
            node.set("mode", NODES.objectNode().put("name", battle.get("mode").asText()));
            node.put("teamSize", battle.get("team").size());
            node.put("teamCrowns", battle.get("teamCrowns").asInt());
            node.put("opponentCrowns", battle.get("opponentCrowns").asInt());
            ArrayNode team = node.putArray("team");
            battle.get("team").forEach(side -> team.add(fighter(side)));
            ArrayNode opponent = node.putArray("opponent");
            battle.get("opponent").forEach(side -> opponent.add(fighter(side)));
            battles.add(node);
        }
        return battles;
    }

    private static ArrayNode chests(JsonNode player) {
        ArrayNode chests = NODES.arrayNode();
        JsonNode names = player.get("chests");
        for (int i = 0; i < names.size(); i++)
            chests.add(NODES.objectNode().put("name", names.get(i).asText()).put("index", i));
        return chests;
    }

    private JsonNode clanDetail(JsonNode clan) {
        ObjectNode node = NODES.objectNode();
        for (String key : new String[]{"tag", "name", "description", "type", "score"})
            node.set(key, clan.get(key));
        node.set("badge", badge(clan.get("badge").asText()));
        node.put("memberCount", clan.get("members").size());
        int donations = 0;
        SimpleDateFormat seen = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        seen.setTimeZone(TimeZone.getTimeZone("UTC"));
        ArrayNode members = NODES.arrayNode();
        for (JsonNode member : clan.get("members")) {
            ObjectNode copy = ((ObjectNode) member).deepCopy();
            copy.remove("lastSeenHoursAgo");
            copy.put("lastSeen", seen.format(new Date(System.currentTimeMillis() - member.get("lastSeenHoursAgo").asLong() * 3_600_000L)));
            donations += member.get("donations").asInt();
            members.add(copy);
        }
        node.put("donations", donations);
        node.set("members", members);
        return node;
    }

    /** A clan entry of a race or log, with the name and badge of a known clan. */
    private ObjectNode raceClan(JsonNode entry) {
        ObjectNode clan = ((ObjectNode) entry).deepCopy();
        JsonNode known = find(data.get("clans"), entry.get("tag").asText());
        if (known != null)
            clan.put("name", known.get("name").asText());
        clan.set("badge", badge(known != null ? known.get("badge").asText() : NO_CLAN_BADGE));
        return clan;
    }

    private static List<JsonNode> byFame(JsonNode entries) {
        List<JsonNode> sorted = new ArrayList<>();
        entries.forEach(sorted::add);
        sorted.sort(Comparator.comparingInt((JsonNode c) -> c.get("fame").asInt()).reversed());
        return sorted;
    }

    private JsonNode riverRace(String tag) throws NotFound {
        for (JsonNode race : data.get("riverRaces")) {
            JsonNode own = find(race.get("clans"), tag);
            if (own == null)
                continue;
            ObjectNode node = NODES.objectNode();
            node.set("state", race.get("state"));
            node.set("clan", raceClan(own));
            ArrayNode clans = node.putArray("clans");
            byFame(race.get("clans")).forEach(c -> clans.add(raceClan(c)));
            node.set("sectionIndex", race.get("sectionIndex"));
            return node;
        }
        throw new NotFound("No river race for the clan " + tag + "|clan " + tag);
    }

    /** The logged races the clan took part in, standings ranked by fame. */
    private JsonNode riverRaceLog(String tag) {
        ArrayNode logs = NODES.arrayNode();
        for (JsonNode log : data.get("riverRaceLogs")) {
            List<JsonNode> standings = new ArrayList<>();
            log.get("standings").forEach(standings::add);
            if (standings.stream().noneMatch(s -> s.get("clan").get("tag").asText().equals(tag)))
                continue;
            standings.sort(Comparator.comparingInt((JsonNode s) -> s.get("clan").get("fame").asInt()).reversed());
            ObjectNode node = NODES.objectNode();
            for (String key : new String[]{"seasonId", "sectionIndex", "createdDate"})
                node.set(key, log.get(key));
            ArrayNode ranked = node.putArray("standings");
            for (int i = 0; i < standings.size(); i++) {
                ObjectNode standing = NODES.objectNode().put("rank", i + 1);
                standing.set("trophyChange", standings.get(i).get("trophyChange"));
                standing.set("clan", raceClan(standings.get(i).get("clan")));
                ranked.add(standing);
            }
            logs.add(node);
        }
        return logs;
    }

    private JsonNode topPlayers() {
        ArrayNode top = NODES.arrayNode();
        List<JsonNode> players = playersByTrophies();
        for (int i = 0; i < players.size(); i++) {
            JsonNode player = players.get(i);
            ObjectNode node = NODES.objectNode().put("name", player.get("name").asText()).put("tag", player.get("tag").asText());
            node.put("trophies", player.get("trophies").asInt());
            node.set("arena", player.get("arena"));
            node.set("clan", clanNode(player.get("clan")));
            node.put("rank", i + 1).put("previousRank", player.get("previousRank").asInt());
            top.add(node);
        }
        return top;
    }

    /** A clan's war score: its clan score in the current river race, 0 when it runs in none. */
    private int warScore(String tag) {
        for (JsonNode race : data.get("riverRaces")) {
            JsonNode entry = find(race.get("clans"), tag);
            if (entry != null)
                return entry.get("clanScore").asInt();
        }
        return 0;
    }

    private JsonNode topClans(boolean war) {
        List<JsonNode> clans = new ArrayList<>();
        data.get("clans").forEach(clans::add);
        Comparator<JsonNode> order = Comparator.comparingInt(c -> war ? warScore(c.get("tag").asText()) : c.get("score").asInt());
        clans.sort(order.reversed());
        ArrayNode top = NODES.arrayNode();
        for (int i = 0; i < clans.size(); i++) {
            JsonNode clan = clans.get(i);
            ObjectNode node = NODES.objectNode().put("name", clan.get("name").asText()).put("tag", clan.get("tag").asText());
            node.put("score", war ? warScore(clan.get("tag").asText()) : clan.get("score").asInt());
            node.put("memberCount", clan.get("members").size());
            node.set("badge", badge(clan.get("badge").asText()));
            node.put("rank", i + 1).put("previousRank", clan.get("previousRank").asInt());
            top.add(node);
        }
        return top;
    }

    /** Page "page" (from 1) of the curated decks, only those the player played when a tag is given. */
    private JsonNode curatedDecks(String tag, int page, int limit) {
        List<JsonNode> decks = new ArrayList<>();
        for (JsonNode deck : data.get("curatedDecks")) {
            Set<String> players = new HashSet<>();
            deck.get("playedBy").forEach(p -> players.add(p.asText()));
            if (tag.isEmpty() || players.contains(tag))
                decks.add(deck);
        }
        ArrayNode result = NODES.arrayNode();
        for (int i = Math.max(0, (page - 1) * limit); i < Math.min(decks.size(), page * limit); i++) {
            JsonNode deck = decks.get(i);
            ObjectNode node = NODES.objectNode();
            node.set("curatedDeck", deckCards(deck.get("cards"), null, 11));
            node.put("deckLink", deckLink(deck.get("cards")));
            ArrayNode playedBy = node.putArray("playedBy");
            for (JsonNode playerTag : deck.get("playedBy")) {
                JsonNode known = find(data.get("players"), playerTag.asText());
                JsonNode member = known != null ? known : memberNamed(playerTag.asText());
                playedBy.add(NODES.objectNode().put("tag", playerTag.asText()).put("name", member == null ? playerTag.asText() : member.get("name").asText()));
            }
            result.add(node);
        }
        return result;
    }

    private JsonNode memberNamed(String tag) {
        for (JsonNode clan : data.get("clans")) {
            JsonNode member = find(clan.get("members"), tag);
            if (member != null)
                return member;
        }
        return null;
    }
}
