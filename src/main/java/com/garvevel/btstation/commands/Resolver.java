/*
 * Decodes named fields from a frame held in a byte array, with one getter per field, grouped by
 * frame id. Every getter passes a fixed bit offset and width to one shared reader. That reader
 * skips the id bytes by the length of the command array it is given and builds the field bit by
 * bit into an unsigned Integer. No state is kept between calls, so the caller must pick the
 * getters that match the frame's id.
 */
package com.garvevel.btstation.commands;

/**
 * Reads each field of a frame: its bits at a fixed place in the 8 data bytes that follow the
 * command id in data. Bit 0 is the highest bit of the first data byte; a field of several bytes
 * is read high byte first.
 */
public class Resolver {

    /**
     * Builds the field most significant bit first: each step shifts the value so far left by one
     * and appends the next bit. Widths here are at most 24, so the result is never negative. data
     * must hold at least commandArray.length + (start + length + 7) / 8 bytes, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private Integer bits(byte[] data, byte[] commandArray, int start, int length) {
        // With length 0 the loop never runs and the result is 0.
        int value = 0;
        for (int i = start; i < start + length; i++) {
            // By precedence this is value << 1 | ((byte >> (7 - i % 8)) & 1), and the & 1 also
            // drops the sign bits that a negative byte brings in when widened. Example: byte 0x58
            // (0101 1000) at i % 8 == 4 shifts right 3 to 0x0B, and & 1 gives 1.
            value = value << 1 | data[commandArray.length + i / 8] >> (7 - i % 8) & 1;
        }
        return value;
    }

    // Frame 0055
    public Integer getMaintainRemind(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 1); }
    public Integer getTimeChargingFunctionState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 1, 1); }
    /**
     * Bits 8 to 15 are the whole second data byte, so the value is 0 to 255; bits 2 to 7 of the
     * first byte are read by no getter of this frame.
     */
    public Integer getChargingState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 8, 8); }

    // Frame 010D
    public Integer getSpeed(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 16); }
    /**
     * 16-bit fields are read high byte first: this one is data bytes 2 and 3, so 0x0B, 0xB8 gives
     * 3000.
     */
    public Integer getEngineRPM(byte[] data, byte[] commandArray) { return bits(data, commandArray, 16, 16); }
    public Integer getTargetIdle(byte[] data, byte[] commandArray) { return bits(data, commandArray, 32, 16); }
    public Integer getAcceleratorPedalPosition(byte[] data, byte[] commandArray) { return bits(data, commandArray, 48, 8); }
    /**
     * Bits 56 to 62 are single flags packed into the last data byte, 56 being its top bit (0x80)
     * and 62 being 0x02; no getter here reads bit 63.
     */
    public Integer getIdleState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 56, 1); }
    public Integer getSpeedError(byte[] data, byte[] commandArray) { return bits(data, commandArray, 57, 1); }
    public Integer getEngineRPMError(byte[] data, byte[] commandArray) { return bits(data, commandArray, 58, 1); }
    public Integer getAcceleratorPedalPositionError(byte[] data, byte[] commandArray) { return bits(data, commandArray, 59, 1); }
    public Integer getTaxiingOffOilFlag(byte[] data, byte[] commandArray) { return bits(data, commandArray, 60, 1); }
    public Integer getClutchPedalPosition(byte[] data, byte[] commandArray) { return bits(data, commandArray, 61, 1); }
    public Integer getBrakePedalPosition(byte[] data, byte[] commandArray) { return bits(data, commandArray, 62, 1); }

    // Frame 012D
    public Integer getLeftBackDoorState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 1); }
    public Integer getLeftFrontDoorState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 1, 1); }
    public Integer getRightBackDoorState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 2, 1); }
    public Integer getRightFrontDoorState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 3, 1); }
    public Integer getTrunkState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 4, 1); }
    /**
     * Bits 0 to 5 of this frame are six separate flags in the first data byte, top bit first.
     */
    public Integer getMotorManLifeBeltState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 5, 1); }

    // Frame 0180
    public Integer getSkylightCarwindowActionState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 8); }

    // Frame 0212
    public Integer getTargetGear(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 8); }
    /**
     * Each of the four fields is one whole byte, data bytes 0 to 3 in order.
     */
    public Integer getTargetShiftMode(byte[] data, byte[] commandArray) { return bits(data, commandArray, 8, 8); }
    public Integer getRealGear(byte[] data, byte[] commandArray) { return bits(data, commandArray, 16, 8); }
    public Integer getRealShiftMode(byte[] data, byte[] commandArray) { return bits(data, commandArray, 24, 8); }

    // Frame 0244
    public Integer getBatteryChargeState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 8); }
    public Integer getBatteryDischargeState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 8, 8); }
    public Integer getBatteryCreepageState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 16, 8); }
    public Integer getBatteryTempState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 24, 8); }
    /**
     * Bits 32 to 39 are the fifth data byte; no getter of this frame reads the three bytes after
     * it.
     */
    public Integer getBatteryEnergyState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 32, 8); }

    // Frame 026C
    public Integer getEngineStartOrder(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 8); }

    // Frame 030D
    public Integer getInstantaneousFuelConsumption(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 16); }
    /**
     * A 4-bit field, the high nibble of the third data byte: 0x58 gives 5 and 0x0F gives 0. The
     * next bit, 20, is the dynamotor flag.
     */
    public Integer getOilLevel(byte[] data, byte[] commandArray) { return bits(data, commandArray, 16, 4); }
    public Integer getDynamotorState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 20, 1); }
    public Integer getOilTemperature(byte[] data, byte[] commandArray) { return bits(data, commandArray, 24, 8); }

    // Frame 0341
    public Integer getMotorEnableStart(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 1); }
    /**
     * Bits 1 and 2 read as 0 to 3. With first byte 0x46 (0100 0110) this gives 2, bit 0 gives 0,
     * bits 3 to 5 give 1 and bit 6 gives 1.
     */
    public Integer getMotorStartState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 1, 2); }
    public Integer getCarPowerState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 3, 3); }
    public Integer getStartFlag(byte[] data, byte[] commandArray) { return bits(data, commandArray, 6, 1); }

    // Frame 0342
    public Integer getAcceleratorDepth(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 8); }
    public Integer getBrakeDepth(byte[] data, byte[] commandArray) { return bits(data, commandArray, 8, 8); }
    public Integer getAcceleratorDepthValid(byte[] data, byte[] commandArray) { return bits(data, commandArray, 16, 1); }
    public Integer getBrakeDepthValid(byte[] data, byte[] commandArray) { return bits(data, commandArray, 17, 1); }
    public Integer getCarWorkModeSwitchState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 18, 1); }
    /**
     * Bits 19 and 20: with third data byte 0xD6 (1101 0110) they are 1 and 0, so 2. The work mode
     * bits 21 and 22 are 1 and 1, so 3.
     */
    public Integer getRunMode(byte[] data, byte[] commandArray) { return bits(data, commandArray, 19, 2); }
    public Integer getWorkMode(byte[] data, byte[] commandArray) { return bits(data, commandArray, 21, 2); }

    // Frame 0344
    public Integer getChargeEnable(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 1); }
    public Integer getDischargeEnable(byte[] data, byte[] commandArray) { return bits(data, commandArray, 1, 1); }
    public Integer getChargeConnectState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 2, 1); }
    /**
     * Data bytes 1 and 2; bits 3 to 7 of the first byte are not read.
     */
    public Integer getDischargePower(byte[] data, byte[] commandArray) { return bits(data, commandArray, 8, 16); }

    // Frame 036D
    public Integer getDCSetupGear(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 4); }
    public Integer getDCWorkMode(byte[] data, byte[] commandArray) { return bits(data, commandArray, 4, 4); }
    public Integer getHighVoltageSideCurrent(byte[] data, byte[] commandArray) { return bits(data, commandArray, 8, 16); }
    public Integer getHighVoltageSideVoltage(byte[] data, byte[] commandArray) { return bits(data, commandArray, 24, 16); }
    /**
     * 12-bit fields cross a byte boundary. Bits 40 to 51 are data byte 5 plus the high nibble of
     * byte 6, and bits 52 to 63 are the low nibble of byte 6 plus byte 7, so bytes 0xAB, 0xCD,
     * 0xEF give 0xABC and 0xDEF.
     */
    public Integer getLowVoltageSideCurrent(byte[] data, byte[] commandArray) { return bits(data, commandArray, 40, 12); }
    public Integer getLowVoltageSideVoltage(byte[] data, byte[] commandArray) { return bits(data, commandArray, 52, 12); }

    // Frame 0394
    public Integer getOutsideRearviewMirrorState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 8); }

    // Frame 03D9
    public Integer getMileage(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 24); }
    /**
     * This field follows the 24-bit mileage in data bytes 0 to 2, which tops out at 16777215 and
     * so fits in an int; the field itself is bytes 3 and 4.
     */
    public Integer getAverageFuelConsume(byte[] data, byte[] commandArray) { return bits(data, commandArray, 24, 16); }
    public Integer getAveragePowerConsume(byte[] data, byte[] commandArray) { return bits(data, commandArray, 40, 16); }
    public Integer getADValueOfFuel(byte[] data, byte[] commandArray) { return bits(data, commandArray, 56, 8); }

    // Frame 0441
    public Integer getMotorRPM(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 16); }

    // Frame 0444
    public Integer getBatteryCurrent(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 16); }
    /**
     * In this frame, current is bytes 0 and 1, SOC byte 2, voltage bytes 3 and 4 and health byte
     * 5; bytes 6 and 7 are not read.
     */
    public Integer getBatterySOC(byte[] data, byte[] commandArray) { return bits(data, commandArray, 16, 8); }
    public Integer getBatteryVoltage(byte[] data, byte[] commandArray) { return bits(data, commandArray, 24, 16); }
    public Integer getBatteryHealth(byte[] data, byte[] commandArray) { return bits(data, commandArray, 40, 8); }

    // Frame 0447
    public Integer getBatteryTemperature(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 8); }

    // Frame 0449
    public Integer getLowVoltageBatterySOC(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 8); }
    public Integer getLowVoltageChargeEnable(byte[] data, byte[] commandArray) { return bits(data, commandArray, 8, 1); }
    public Integer getLowVoltageDischargeEnable(byte[] data, byte[] commandArray) { return bits(data, commandArray, 9, 1); }
    public Integer getChargeRequest(byte[] data, byte[] commandArray) { return bits(data, commandArray, 10, 1); }
    public Integer getChargeOrDischargeState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 11, 1); }
    public Integer getAptitudeChargeState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 12, 1); }
    public Integer getStartStopModel(byte[] data, byte[] commandArray) { return bits(data, commandArray, 13, 1); }
    /**
     * Bits 14 and 15 are the low two bits of the second data byte, read as 0 to 3.
     */
    public Integer getPowerState(byte[] data, byte[] commandArray) { return bits(data, commandArray, 14, 2); }
    public Integer getPowerMode(byte[] data, byte[] commandArray) { return bits(data, commandArray, 16, 8); }
    public Integer getLowVoltageBatteryTemperature(byte[] data, byte[] commandArray) { return bits(data, commandArray, 24, 8); }
    /**
     * Same split as the 12-bit fields of frame 036D, one byte earlier: bits 32 to 43 are data byte
     * 4 plus the high nibble of byte 5, and bits 44 to 55 are the low nibble of byte 5 plus byte
     * 6.
     */
    public Integer getLowVoltageBatteryCurrent(byte[] data, byte[] commandArray) { return bits(data, commandArray, 32, 12); }
    public Integer getLowVoltageBatteryVoltage(byte[] data, byte[] commandArray) { return bits(data, commandArray, 44, 12); }
    public Integer getChargerRequestCurrent(byte[] data, byte[] commandArray) { return bits(data, commandArray, 56, 8); }

    // Frame 049C
    public Integer getSingleDoorTurnon(byte[] data, byte[] commandArray) { return bits(data, commandArray, 0, 1); }
}
