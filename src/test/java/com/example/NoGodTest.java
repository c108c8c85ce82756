/*
 * Checks the blacklist reaction. Adding a word by command writes it to config/hags.json. A
 * party-chat line containing that word then leads to a party message, a kick and a re-invite, each
 * sent only after its own delay in ticks. The same line in guild chat sends nothing, even after
 * 120 ticks.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class NoGodTest extends HagsTestBase {

    @Test
    void blacklistedPartyLineKicksAndReinvitesOnTheirTicks() throws Exception {
        command("hags nogod add cheater");
        assertTrue(Files.readString(Paths.get("config/hags.json")).contains("\"cheater\""));

        chat("Party > [MVP+] Bob: you cheater");
        // Nothing goes out in the first four ticks; the party message is sent on the fifth.
        tick(4);
        assertEquals(List.of(), sent());
        tick(1);
        assertEquals(List.of("/pc No God!"), sent());
        tick(10);
        // The kick follows ten ticks later, and the re-invite only after a further hundred.
        assertEquals(List.of("/pc No God!", "/p kick Bob"), sent());
        tick(100);
        assertEquals(List.of("/pc No God!", "/p kick Bob", "/p invite Bob"), sent());
    }

    @Test
    void blacklistedLineOutsidePartyChatIsIgnored() {
        HarriAddonsGamingSuiteClient.CONFIG.noGod.enabled = true;
        command("hags nogod add cheater");

        chat("Guild > [MVP+] Bob: you cheater");
        tick(120);
        assertEquals(List.of(), sent());
    }
}
