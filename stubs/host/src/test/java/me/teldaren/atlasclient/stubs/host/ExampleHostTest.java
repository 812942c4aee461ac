package me.teldaren.atlasclient.stubs.host;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import me.teldaren.atlasclient.Client;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExampleHostTest {
    @Test
    void startsTheModTicksItAndSavesOnClose(@TempDir Path gameDir) throws Exception {
        System.setProperty("atlas.gameDir", gameDir.toString());
        ExampleHost.main(new String[] {"20"});
        assertNotNull(Client.modManager());
        assertTrue(Files.isRegularFile(gameDir.resolve("config/atlasclient/config.json")));
    }
}
