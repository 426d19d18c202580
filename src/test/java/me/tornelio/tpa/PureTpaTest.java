/*
 * Runs the plug-in end to end: each test may write config.yml or messages.yml into a fresh folder,
 * starts StandInServer with players given as name=permissions, types command lines on the server
 * thread and checks the printed text. In that text a player's messages begin with their name in
 * brackets, and each teleport begins with an asterisk. Expiry tests sleep past invite-expire and
 * read the output buffer directly.
 */
package me.tornelio.tpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Enables the plug-in on the stand-in server and types commands as its players. */
class PureTpaTest
{
    /**
     * Appended to a name it forms a spec such as A=puretpa.tpa,..., which StandInServer splits at
     * the first '=' and then at each ',' into that player's permissions; a bare name gets none.
     */
    private static final String ALL = "=puretpa.tpa,puretpa.accept,puretpa.here,puretpa.cancel,puretpa.deny,puretpa.hereall";

    /**
     * JUnit gives each test a new empty folder, so files written in one test never reach another.
     */
    @TempDir
    File dir;

    /** The names of the threads that printed. */
    private final Set<String> printers = ConcurrentHashMap.newKeySet();
    /**
     * Records the current thread's name before storing the bytes, so the expiry test can check
     * which threads printed.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream()
    {
        @Override
        public synchronized void write(byte[] bytes, int offset, int length)
        {
            printers.add(Thread.currentThread().getName());
            super.write(bytes, offset, length);
        }
    };
    private StandInServer server;

    private void start(String... players) throws Exception
    {
        // The plug-in is enabled inside the constructor, and autoflush puts each println into
        // printed at once.
        server = new StandInServer(dir, new PrintStream(printed, true, "UTF-8"), players);
    }

    /** Runs the lines and gives what they printed, without colour codes. */
    private String type(String... lines) throws Exception
    {
        // Drops earlier output so the result holds only these lines; run blocks until each line
        // has finished on the server thread.
        printed.reset();
        for (String line : lines)
        {
            server.run(line);
        }
        // Stripping § plus one format character turns the prefix §b§l>§3§l>§f into two > signs and
        // a space.
        return printed.toString("UTF-8").replaceAll("§[0-9a-fk-or]", "");
    }

    private File file(String name)
    {
        return new File(dir, "plugins/PureTpa/" + name);
    }

    private String read(String name) throws IOException
    {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    private void write(String name, String text) throws IOException
    {
        file(name).getParentFile().mkdirs();
        Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void enablingRegistersCommandsAndWritesDefaultsKeepingEdits() throws Exception
    {
        // Written before start, so enabling must keep this edit while it adds the missing message
        // defaults.
        write("messages.yml", "TPA-Self: 'Not you.'\n");
        start("A" + ALL);
        for (String name : new String[] {"tpa", "tpaccept", "tpahere", "tpacancel", "tpadeny", "tpareload", "tpahereall"})
        {
            assertNotNull(PureTpa.getPlugin(PureTpa.class).getCommand(name), name);
        }
        assertTrue(read("config.yml").contains("invite-expire: 30000"));
        assertTrue(read("config.yml").contains("use-perms: true"));
        // The value appears without quotes, which shows the file was loaded and written back
        // rather than overwritten by defaults.
        assertTrue(read("messages.yml").contains("TPA-Self: Not you."));
        assertTrue(read("messages.yml").contains("Request-Expired: '%prefix%&7Your TPA invite has expired.'"));
    }

    @Test
    void tpaAcceptedMovesSenderToTarget() throws Exception
    {
        start("A" + ALL, "B" + ALL);
        String out = type("A tpa b");
        assertTrue(out.contains("[A] >> You have asked B to teleport to them."), out);
        assertTrue(out.contains("[B] >> A has requested to teleport to you."), out);
        // The second accept finds nothing pending, which shows that the first one removed the
        // request.
        out = type("B tpaccept", "B tpaccept");
        assertTrue(out.contains("* A teleported to B"), out);
        assertTrue(out.contains("[A] >> You have teleported to B."), out);
        assertTrue(out.endsWith("[B] >> No one has invited you to teleport or previous invite has expired.\n"), out);
    }

    @Test
    void tpaHereAcceptedMovesTargetToSender() throws Exception
    {
        start("A" + ALL, "B" + ALL);
        assertTrue(type("A tpahere B").contains("[B] >> You have been invited to teleport to A."));
        String out = type("B tpaccept");
        assertTrue(out.contains("* B teleported to A"), out);
        assertTrue(out.contains("[A] >> B has teleported to you."), out);
    }

    @Test
    void tpaHereAllInvitesOthersAndKeepsPendingInvites() throws Exception
    {
        start("A" + ALL, "B" + ALL, "C" + ALL);
        // B now holds A's TPA Here, so tpahereall must pass over B.
        type("A tpahere B");
        String out = type("C tpahereall");
        assertTrue(out.contains("[A] >> You have been invited to teleport to C."), out);
        assertFalse(out.contains("[B]"), out);
        assertFalse(out.contains("[C] >> You have been invited"), out);
        assertTrue(out.contains("[C] >> You have invited all players to teleport to you."), out);
        assertTrue(type("A tpaccept").contains("* A teleported to C"));
        // B's older invite is untouched and still moves B to A.
        assertTrue(type("B tpaccept").contains("* B teleported to A"));
    }

    @Test
    void tpaDenyDeniesBothKinds() throws Exception
    {
        start("A" + ALL, "B" + ALL, "C" + ALL);
        // B holds a TPA from A and a TPA Here from C, and one tpadeny answers both.
        String out = type("A tpa B", "C tpahere B", "B tpadeny");
        assertTrue(out.contains("[B] >> You have denied the TPA request from A."), out);
        assertTrue(out.contains("[A] >> B has denied your TPA request."), out);
        assertTrue(out.contains("[B] >> You have denied the TPA Here request from C."), out);
        assertTrue(out.contains("[C] >> B has denied your TPA Here request."), out);
        assertFalse(type("B tpaccept").contains("teleported"));
    }

    @Test
    void tpaCancelWithdrawsOnlyTheSendersOwnRequest() throws Exception
    {
        start("A" + ALL, "B" + ALL, "C" + ALL);
        type("A tpa B");
        // Only the sender's own request counts: C has none to B, although A does.
        assertEquals("[C] >> You have no invite to cancel.\n", type("C tpacancel B"));
        String out = type("A tpacancel B");
        assertTrue(out.contains("[A] >> Your TPA request to B has been canceled.."), out);
        assertTrue(out.contains("[B] >> A has canceled their TPA request."), out);
        type("C tpahere B");
        out = type("C tpacancel B", "B tpaccept");
        assertTrue(out.contains("[C] >> Your TPAHere request to B has been canceled."), out);
        assertFalse(out.contains("teleported"), out);
    }

    @Test
    void tpaReloadReadsEditedFilesForAdminAndConsole() throws Exception
    {
        start("A=puretpa.tpa,puretpa.admin", "B=puretpa.tpa");
        write("messages.yml", read("messages.yml").replace("You must target a player to TPA too.", "Name someone."));
        write("config.yml", read("config.yml").replace("&b&l>&3&l>&f ", "[Tp] "));
        // B lacks puretpa.admin, so the reload prints nothing and the old message stays.
        assertEquals("[B] >> You must target a player to TPA too.\n", type("B tpareload", "B tpa"));
        // Both edits show: the prefix from config.yml and the message from messages.yml.
        assertEquals("[A] [PureTpa] Plugin has reloaded.\n[A] [Tp] Name someone.\n", type("A tpareload", "A tpa"));
        write("messages.yml", read("messages.yml").replace("Name someone.", "Who?"));
        // The console's reload prints no reply, yet B's next message shows the newer edit.
        assertEquals("[B] [Tp] Who?\n", type("console tpareload", "B tpa"));
    }

    @Test
    void requestsExpireAfterInviteExpireOnTheCommandsThread() throws Exception
    {
        // The expiry is 200 ms, and the 800 ms sleep leaves ample time for it to fire.
        write("config.yml", "invite-expire: 200\n");
        start("A" + ALL, "B" + ALL);
        type("A tpa B");
        // Cleared after the request so that only later printing, chiefly the expiry message,
        // counts.
        printers.clear();
        Thread.sleep(800);
        // Read directly because type would reset the buffer, so the colour codes are still
        // present.
        assertTrue(printed.toString("UTF-8").contains("[A] §b§l>§3§l>§f §7Your TPA invite has expired."));
        assertTrue(type("B tpaccept").contains("No one has invited you"));
        // Exactly one printing thread: the expiry message must come from the same server thread
        // that runs commands.
        assertEquals(1, printers.size(), printers.toString());
    }

    @Test
    void anOldTimerLeavesANewerRequest() throws Exception
    {
        write("config.yml", "invite-expire: 2000\n");
        start("A" + ALL, "B" + ALL, "C" + ALL, "D" + ALL);
        // B denies and D accepts both first requests, so each target is free again while those
        // first 2000 ms timers still run.
        type("A tpa B", "A tpahere B", "B tpadeny", "A tpa D", "A tpahere D", "D tpaccept", "D tpaccept");
        Thread.sleep(1000);
        // New requests go to the same two targets about 1000 ms later and would expire about 3000
        // ms from the start.
        type("C tpa B", "C tpahere B", "A tpa D", "A tpahere D");
        // At about 2500 ms the first timers have fired, and they must not remove the newer
        // requests.
        Thread.sleep(1500);
        assertFalse(printed.toString("UTF-8").contains("expired"));
        // Each target gets two accepts, since each holds one TPA and one TPA Here.
        String out = type("B tpaccept", "B tpaccept", "D tpaccept", "D tpaccept");
        assertTrue(out.contains("* C teleported to B"), out);
        assertTrue(out.contains("* B teleported to C"), out);
        assertTrue(out.contains("* A teleported to D"), out);
        assertTrue(out.contains("* D teleported to A"), out);
    }

    @Test
    void usePermsFalseLetsAnyPlayerUseCommands() throws Exception
    {
        // This is the only key set; the rest fall back to the jar's config.yml defaults.
        write("config.yml", "use-perms: false\n");
        start("A", "B");
        assertTrue(type("A tpahere B", "B tpaccept").contains("* B teleported to A"));
    }

    @Test
    void requestsRefuseBadTargets() throws Exception
    {
        start("A" + ALL, "B" + ALL, "C" + ALL, "D");
        for (String command : new String[] {"tpa", "tpahere"})
        {
            assertEquals("[A] >> You must target a player to TPA too.\n", type("A " + command));
            assertEquals("[A] >> You must target a player to TPA too.\n", type("A " + command + " B C"));
            // The lower-case a still names A, since player lookup ignores case.
            assertEquals("[A] >> You can not TPA to yourself.\n", type("A " + command + " a"));
            assertEquals("[A] >> This player is not online.\n", type("A " + command + " Zed"));
            type("C " + command + " B");
            assertEquals("[A] >> B already has a pending TPA request. Try again later.\n", type("A " + command + " B"));
            assertEquals("[D] >> You do not have permission to use this command.\n", type("D " + command + " B"));
        }
    }

    @Test
    void answersRefuseWhenNothingIsPendingOrNotPermitted() throws Exception
    {
        start("A" + ALL, "B" + ALL, "D");
        assertEquals("[A] >> No one has invited you to teleport or previous invite has expired.\n", type("A tpaccept"));
        // With nothing pending, tpadeny prints nothing at all.
        assertEquals("", type("A tpadeny"));
        assertEquals("[A] >> You have no invite to cancel.\n", type("A tpacancel B"));
        // An offline name gets the same reply as a player with nothing to cancel.
        assertEquals("[A] >> You have no invite to cancel.\n", type("A tpacancel Zed"));
        assertEquals("[A] >> Please choose the player you are trying to cancel.\n", type("A tpacancel"));
        type("B tpa A", "B tpahere A");
        assertEquals("[A] You can't cancel yourself.\n[A] >> You can not cancel yourself.\n", type("A tpacancel A"));
        for (String command : new String[] {"tpaccept", "tpadeny", "tpacancel B", "tpahereall"})
        {
            assertEquals("[D] >> You do not have permission to use this command.\n", type("D " + command));
        }
        // Without puretpa.admin, tpareload stays silent instead of refusing.
        assertEquals("", type("D tpareload"));
    }
}
