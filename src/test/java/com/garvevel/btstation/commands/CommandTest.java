/*
 * Checks the Command classes' decoding on hand-built 20-byte frames. It covers sample values, a
 * buffer of another length leaving earlier results in place, and no single data bit setting two
 * fields. The helper copies the given ints into the start of a zero frame, so the id goes in bytes
 * 0 and 1 and the data starts at byte 2.
 */
package com.garvevel.btstation.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Map;

public class CommandTest {
    private static final String[] IDS = {"0055", "010D", "012D", "0180", "0212", "0244", "026C", "030D",
            "0341", "0342", "0344", "036D", "0394", "03D9", "0441", "0444", "0447", "0449", "049C"};

    @Test
    public void decodesFramesToTheValuesThatMainActivityReads() {
        // 0x01, 0x2C is 300 read high byte first; the high nibble of 0x58 is oil level 5, and the
        // bit after it is the dynamotor flag.
        Map<String, Object> oil = decode(new Command030D(), 0x03, 0x0D, 0x01, 0x2C, 0x58, 90);
        assertEquals(5, oil.get("OIL_LEVEL"));
        assertEquals(1, oil.get("DYNAMOTOR_STATE"));
        assertEquals(300, oil.get("INSTANTANEOUS_FUEL_CONSUMPTION"));
        assertEquals(90, oil.get("OIL_TEMPERATURE"));

        Map<String, Object> pedals = decode(new Command0342(), 0x03, 0x42, 35, 10, 0xD6);
        assertEquals(35, pedals.get("ACCELERATOR_DEPTH"));
        assertEquals(10, pedals.get("BRAKE_DEPTH"));
        assertEquals(3, pedals.get("WORK_MODE"));
        assertEquals(2, pedals.get("RUN_MODE"));
        assertEquals(0, pedals.get("CAR_WORKMODE_SWITCHSTATE"));

        assertEquals(80, decode(new Command0444(), 0x04, 0x44, 0, 0, 80).get("BATTERY_SOC"));
        // The result is 0xFFFF, not -1: wide fields come out unsigned.
        assertEquals(0xFFFF, decode(new Command010D(), 0x01, 0x0D, 0xFF, 0xFF).get("SPEED"));
    }

    @Test
    public void bufferThatIsNot20BytesLongIsIgnored() {
        Command030D command = new Command030D();
        decode(command, 0x03, 0x0D, 0, 0, 0x50);

        // Only 10 bytes long, so decode keeps the 5 from the full frame above instead of the 1 in
        // this buffer.
        command.setDataBuffer(ByteBuffer.wrap(new byte[] {0x03, 0x0D, 0, 0, 0x10, 0, 0, 0, 0, 0}));
        command.decode();

        assertEquals(5, command.getResult().get("OIL_LEVEL"));
    }

    @Test
    public void eachDataBitBelongsToOneFieldAtMost() throws Exception {
        for (String id : IDS) {
            Command command = (Command) Class.forName("com.garvevel.btstation.commands.Command" + id)
                    .getDeclaredConstructor().newInstance();
            for (int bit = 0; bit < 64; bit++) {
                byte[] frame = new byte[20];
                // Sets only data bit "bit", counted from the top bit of frame[2], the same
                // numbering the decoders use.
                frame[2 + bit / 8] = (byte) (0x80 >> bit % 8);
                command.setDataBuffer(ByteBuffer.wrap(frame));
                command.decode();
                long set = command.getResult().values().stream().filter(v -> !v.equals(0)).count();
                assertTrue(id + " bit " + bit, set <= 1);
            }
        }
    }

    private static Map<String, Object> decode(Command command, int... bytes) {
        byte[] frame = new byte[20];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        command.setDataBuffer(ByteBuffer.wrap(frame));
        command.decode();
        return command.getResult();
    }
}
