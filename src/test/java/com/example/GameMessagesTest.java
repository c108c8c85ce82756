/*
 * Feeds system-chat lines through game() and checks what the chat modules do in response: commands
 * sent to the server, lines shown or hidden, titles and sounds. Each test turns on only the
 * modules it needs in the shared CONFIG. The base class clears sent commands, chat and sounds
 * before every test.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.config.HagsConfig;

import java.util.List;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class GameMessagesTest extends HagsTestBase {

    /**
     * Only this exact text is removed; the last test shows the rest of a line around it survives.
     */
    private static final String WARNING = "Please be mindful of Discord links in chat as they may pose a security risk";

    private static HagsConfig cfg() {
        return HarriAddonsGamingSuiteClient.CONFIG;
    }

    @Test
    void announcersAnswerTheirGameMessages() {
        cfg().arachneRespawn.enabled = true;
        cfg().kickAnnouncer.enabled = true;
        cfg().rngMeterAnnouncer.enabled = true;
        // A leading § colour code does not stop the death line from matching.
        game("§cYou were killed by Arachne");
        game("You were kicked while joining that server!");
        game("§d§lRNG METER! §r§aReselected the §5Judgement Core §afor §cMaster Mode The Catacombs Floor VII");
        // Replies come out in the order the lines arrived.
        assertEquals(List.of("/warp arachne", "/pc I got kicked", "/pc [RNG Meter] Dropped Judgement Core"), sent());
    }

    @Test
    void bossAndDropLinesSentAsGameMessagesReachTheChatModules() {
        cfg().ragAxeNotifier.enabled = true;
        cfg().kuudraAutoRefill.enabled = true;
        mc.gui.setTitle(Component.empty());
        // Both lines come in as system messages, not player chat, and still reach these modules.
        game("[BOSS] Wither King: I no longer wish to fight, but I know that will not stop you.");
        game("KUUDRA DOWN!");
        assertEquals("§eRag Axe", mc.gui.title.getString());
        // The inventory was emptied before the test, so the refill asks for all 16 pearls.
        assertEquals(List.of("/gfs ender_pearl 16"), sent());
    }

    @Test
    void ownPuzzleFailBuysADraftAndAnotherPlayersDoesNot() {
        cfg().resetPuzzle.enabled = true;
        // Four different fail formats, some with colour codes, all name the player the client was
        // started with, and each buys one draft.
        game("PUZZLE FAIL! Tester killed a Blaze in the wrong order! Yikes!");
        game("§c§lPUZZLE FAIL! §r§6Tester §elost Tic Tac Toe! Yikes!");
        game("[STATUE] Oruo the Omniscient: Tester chose the wrong answer! I shall never forget this moment of misrememberance.");
        game("PUZZLE FAIL! Tester was fooled by Elizabeth! Yikes!");
        assertEquals(4, sent().size());
        assertEquals(List.of("/gfs Architect_first_draft 1"), sent().stream().distinct().toList());

        sent().clear();
        game("PUZZLE FAIL! Bob killed a Blaze in the wrong order! Yikes!");
        // A name that only begins with the player's name does not count, so the name must match as
        // a whole word.
        game("PUZZLE FAIL! TesterTwo lost Tic Tac Toe! Yikes!");
        assertEquals(List.of(), sent());
    }

    @Test
    void quickMathsAnswersWithPrecedenceAndParenthesesAndSkipsMalformedOnes() {
        cfg().quickMathsSolver.enabled = true;
        // Multiplication binds tighter, so 3 + 4 * 2 is 11.
        game("QUICK MATHS! Solve: 3 + 4 * 2");
        // Colour codes are ignored, x works as multiply and brackets group, so (3 + 4) x 2 is 14.
        game("§d§lQUICK MATHS! §r§7Solve: §e(3 + 4) x 2");
        // Subtraction runs left to right: (10 − 2) − 3 = 5.
        game("QUICK MATHS! Solve: 10 - 2 - 3");
        // A whole result is sent without a decimal part, while 7 / 2 sends 3.5.
        game("QUICK MATHS! Solve: 8 / 4");
        game("QUICK MATHS! Solve: 7 / 2");
        // A leading minus negates the bracket: −6 + 1 = −5.
        game("QUICK MATHS! Solve: -(2*3)+1");
        assertEquals(List.of("/ac 11", "/ac 14", "/ac 5", "/ac 2", "/ac 3.5", "/ac -5"), sent());

        sent().clear();
        // Missing operands, unbalanced brackets, division by zero and two numbers side by side all
        // send nothing.
        game("QUICK MATHS! Solve: 3 + * 4");
        game("QUICK MATHS! Solve: (1 + 2");
        game("QUICK MATHS! Solve: 1 + 2)");
        game("QUICK MATHS! Solve: 1 / 0");
        game("QUICK MATHS! Solve: 1 2 + 3");
        assertEquals(List.of(), sent());
    }

    @Test
    void publicSpeakingDemonAnswersInAllChatOncePerSecond() throws InterruptedException {
        cfg().publicSpeakingDemon.enabled = true;
        game("[FEAR] Public Speaking Demon: Speak Tester!");
        // The second line comes within the same second and is ignored.
        game("[FEAR] Public Speaking Demon: Say something interesting Tester!");
        // The reply repeats the demon's line without the trailing player name.
        assertEquals(List.of("/ac [FEAR] Public Speaking Demon: Speak!"), sent());

        // The limit is wall-clock time, so the test sleeps instead of ticking.
        Thread.sleep(1000);
        game("[FEAR] Public Speaking Demon: Say something interesting Tester!");
        assertEquals(List.of("/ac [FEAR] Public Speaking Demon: Speak!",
                "/ac [FEAR] Public Speaking Demon: Say something interesting"), sent());
    }

    @Test
    void balKillRemindsAndMeows1680TicksAfterTheLastKill() {
        cfg().balRespawnSound.enabled = true;
        game("You gained +19 Bits for killing Bal!");
        tick(1000);
        // The second kill at tick 1000 restarts the countdown. The first kill's reminder, due at
        // tick 1680, would fall 680 ticks into the wait below, so silence there shows the reset.
        game("You gained +38 Bits for killing Bal!");
        // Chat is cleared after the kills so only reminder lines are counted.
        mc.gui.chat.clear();
        tick(1679);
        assertEquals(List.of(), shown());
        assertEquals(List.of(), mc.getSoundManager().played);
        tick(1);
        assertEquals(List.of("§eBal is Spawning!"), shown());
        assertEquals(List.of("minecraft:entity.cat.ambient"),
                mc.getSoundManager().played.stream().map(Object::toString).toList());
        // No second reminder follows; each kill gives exactly one.
        tick(1700);
        assertEquals(1, shown().size());
    }

    @Test
    void bacteLinesAnnounceEachPhase() {
        cfg().bactePhaseAnnouncer.enabled = true;
        // The name grows by one letter per line; five lines give phases 1 to 4 and then the death
        // message.
        for (String name : List.of("B", "Ba", "Bac", "Bact", "Bacte")) {
            game("§c" + name + " is vulnerable!! Strike it while it's smol!");
        }
        assertEquals(List.of("/ac Bacte fight started! Phase 1/4", "/ac Bacte is on Phase 2/4",
                "/ac Bacte is now on Phase 3/4", "/ac Bacte has advanced to Phase 4/4", "/ac Bacte is now dead."), sent());
    }

    @Test
    void discordWarningIsHiddenAndTheRestShown() {
        cfg().discordSecurityHider.enabled = true;
        game(WARNING);
        assertEquals(List.of(), shown());

        game("Join us! " + WARNING);
        // Text before the warning is kept, without the space that joined it to the warning.
        assertEquals(List.of("Join us!"), shown());

        // A line that only mentions the link is shown unchanged.
        game("discord.gg is a link");
        assertEquals(List.of("Join us!", "discord.gg is a link"), shown());
    }
}
