/*
 * Collects machine specifications from a VBScript run through cscript: the constructor runs it
 * once with ALL, VBScriptExecutor turns KEY__VALUE output lines into a map, and
 * buildMachineSpecifications copies each key into one MachineSpecifications instance.
 * fetchMetricSpecifications later reruns the script for one metric and passes the fresh map
 * through the same update methods, so the cached object is overwritten too. The cache keeps bytes
 * and bits; only per-metric return values are converted.
 */
package com.me.sgs.syscheck.toolkit.core;

import com.me.sgs.syscheck.toolkit.entity.MachineSpecifications;
import com.me.sgs.syscheck.toolkit.unit.ByteBitUnit;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MachineSpecsDetector {
    private static final String SERVER_HOME = "../";
    /**
     * Resolved against the process working directory, one level up, then bin and specs.vbs.
     */
    private static final String FILE_PATH = SERVER_HOME + File.separator + "bin" + File.separator + "specs.vbs";
    private final MachineSpecifications machineSpecifications;
    private Map<String, String> specsMap;

    public enum Metrics {
        PROCESSOR,
        CPU,
        CORE,
        THREAD,
        RAM,
        HOST,
        MODEL,
        DRIVE,
        NIC,
        SERVICES
    }

    public MachineSpecsDetector() {
        this.machineSpecifications = new MachineSpecifications();
        // The script runs inside the constructor, so creating a detector blocks for the script's
        // duration and throws if it fails.
        loadSpecifications();
    }

    public MachineSpecsDetector loadSpecifications() {
        try {
            this.specsMap = VBScriptExecutor.executeVBScript(FILE_PATH);
            Logger.getLogger(MachineSpecsDetector.class.getName()).log(Level.INFO, "Machine Specifications fetched successfully: {0}", specsMap.toString());
            buildMachineSpecifications();
            return this;
        } catch (Exception e) {
            // Every failure, checked or unchecked, leaves here as RuntimeException, which
            // SpecsCheckTask.buildSpecs catches.
            throw new RuntimeException(e);
        }
    }

    /**
     * An update that throws stops the rest: SERVICES, DRIVE and NIC fail on a missing key when
     * splitting null, CORE, THREAD and RAM when parsing it, while PROCESSOR, HOST and MODEL accept
     * null.
     */
    private void buildMachineSpecifications() {
        updateProcessor(specsMap);
        updateCore(specsMap);
        updateThread(specsMap);
        updateRam(specsMap);
        updateDrive(specsMap);
        updateHost(specsMap);
        updateNIC(specsMap);
        updateModel(specsMap);
        updateServices(specsMap);
    }

    private String updateServices(Map<String, String> specsMap) {
        String services = specsMap.get(Metrics.SERVICES.name());
        String[] servicesArray = services.split(",");
        // The set drops duplicates, so "a,b,a" keeps a and b; HashSet order leaves the order of
        // the joined string unspecified.
        Set<String> servicesSet = new HashSet<>(Arrays.asList(servicesArray));
        machineSpecifications.setServicesList(servicesSet);
        return String.join(",", servicesSet);
    }

    public String updateProcessor(Map<String, String> specsMap) {
        String processorName = specsMap.get(Metrics.PROCESSOR.name());
        machineSpecifications.setProcessorName(processorName);
        return processorName;
    }

    public String updateCore(Map<String, String> specsMap) {
        String core = specsMap.get(Metrics.CORE.name());
        machineSpecifications.setCore(Long.parseLong(core));
        return core;
    }

    public String updateThread(Map<String, String> specsMap) {
        long thread = Long.parseLong(specsMap.get(Metrics.THREAD.name()));
        machineSpecifications.setThread(thread);
        return String.valueOf(thread);
    }

    public String updateRam(Map<String, String> specsMap) {
        long ramInBytes = Long.parseLong(specsMap.get(Metrics.RAM.name()));
        machineSpecifications.setRamInBytes(ramInBytes);
        return String.valueOf(ramInBytes);
    }

    public String updateHost(Map<String, String> specsMap) {
        String host = specsMap.get(Metrics.HOST.name());
        // A missing HOST stays null instead of failing; a present name is stored lowercased.
        if (host != null) {
            host = host.toLowerCase();
        }
        machineSpecifications.setHostName(host);
        return host;
    }

    public String updateModel(Map<String, String> specsMap) {
        String model = specsMap.get(Metrics.MODEL.name());
        machineSpecifications.setModelName(model);
        return model;
    }

    public String updateDrive(Map<String, String> specsMap) {
        String drive = specsMap.get(Metrics.DRIVE.name());
        long driveSpaceInBytes = parseDriveResult(drive);
        machineSpecifications.setDriveSpaceInBytes(driveSpaceInBytes);
        return String.valueOf(driveSpaceInBytes);
    }

    // Drive entries are separated by '|'; the entry for the server's drive holds its space at index 1.
    private long parseDriveResult(String drive) {
        // With current drive C:, input D:,100|C:,500 selects C:,500 and returns 500 bytes; the
        // match is a substring test, any one of several matches may be chosen, and no match
        // throws.
        String[] split = drive.split("\\|");
        String currentDrive = fetchCurrentDrive();
        Optional<String> any = Arrays.stream(split).filter(x -> x.contains(currentDrive)).findAny();
        if (any.isPresent()) {
            String driveDetails = any.get();
            String driveSpaceStringInBytes = driveDetails.split(",")[1];
            return Long.parseLong(driveSpaceStringInBytes);
        }
        throw new RuntimeException("Drive Details cannot be fetched Drive:" + drive);
    }

    public String updateNIC(Map<String, String> specsMap) {
        String nic = specsMap.get(Metrics.NIC.name());
        // Expects name,speed, e.g. Ethernet,1000 stores network name Ethernet and speed 1000 bits;
        // a value without a comma throws ArrayIndexOutOfBoundsException.
        String[] nicSplit = nic.split(",");
        String networkName = nicSplit[0];
        String networkSpeedInBitsStr = nicSplit[1];
        long networkSpeedInBits = Long.parseLong(networkSpeedInBitsStr);
        machineSpecifications.setActiveNICSpeedInBits(networkSpeedInBits);
        machineSpecifications.setNetworkName(networkName);
        return String.valueOf(networkSpeedInBits);
    }

    private String fetchCurrentDrive() {
        // The absolute server home path gives the drive root; on Windows C:\ becomes C: once the
        // backslash is removed, which parseDriveResult then searches for.
        Path serverPath = Paths.get(SERVER_HOME).toAbsolutePath();
        Path rootPath = serverPath.getRoot();
        if (rootPath == null) {
            throw new RuntimeException("Unable to determine root drive path from SERVER_HOME: " + SERVER_HOME);
        }
        String driveLetter = rootPath.toString().replace("\\", "");
        return driveLetter.toUpperCase();
    }


    public MachineSpecifications getMachineSpecifications() {
        return machineSpecifications;
    }

    public String fetchMetricSpecifications(Metrics metricName) throws Exception {
        // Reruns the script for this metric only. It also overwrites the matching fields in the
        // cached specifications, but not specsMap.
        Map<String, String> detailsMap = VBScriptExecutor.executeVBScript(FILE_PATH, metricName.name());
        switch (metricName) {
            case DRIVE: {
                String driveInBytes = updateDrive(detailsMap);
                // DRIVE and RAM are returned converted from bytes to gigabytes by ByteBitUnit and
                // reduced with toLong, while the cache keeps bytes.
                return String.valueOf(ByteBitUnit.BYTE.toGigabyte(Long.parseLong(driveInBytes)).toLong());
            }
            case RAM: {
                String ramInBytes = updateRam(detailsMap);
                return String.valueOf(ByteBitUnit.BYTE.toGigabyte(Long.parseLong(ramInBytes)).toLong());
            }
            case NIC: {
                String networkSpeedInBits = updateNIC(detailsMap);
                // NIC speed is returned in decimal megabits by ByteBitUnit, while the cache keeps
                // bits.
                return String.valueOf(ByteBitUnit.BIT_DECIMAL.toMegabitDecimal(Long.parseLong(networkSpeedInBits)).toLong());
            }
            case CORE:
                return updateCore(detailsMap);
            case CPU: {
                // Returns core and thread counts joined by a comma, e.g. 4,8, and needs both CORE
                // and THREAD in the script output.
                String core = updateCore(detailsMap);
                String thread = updateThread(detailsMap);
                return core + "," + thread;
            }
            case HOST:
                return updateHost(detailsMap);
            case SERVICES:
                // Returns the deduplicated service list rather than a count or converted unit.
                return updateServices(detailsMap);
            // PROCESSOR, THREAD and MODEL reach this branch only after the script has already run,
            // and throw.
            default:
                throw new RuntimeException("Invalid metrics found: [" + metricName + "]");
        }
    }



}
