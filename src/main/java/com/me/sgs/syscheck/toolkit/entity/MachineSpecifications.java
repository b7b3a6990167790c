/*
 * Holds one machine's hardware and network readings as a mutable bean whose setters return the
 * same instance, so a caller can fill it in one chained expression. It can then be read back four
 * ways: through getters, as a positional array, as JSON, or as a debug string. The outputs carry
 * different field sets: only the JSON includes the virtual flag and the service names, and toArray
 * also leaves out the host name.
 */
package com.me.sgs.syscheck.toolkit.entity;

import com.manageengine.dmfs.startup.util.JsonSupport;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MachineSpecifications implements JsonSupport {

    private String hostName;
    private String modelName;
    private String processorName;
    /**
     * Written only by setVirtual and read only by jsonString, so toArray and toString never show
     * it.
     */
    private boolean virtual;
    private long core;
    private long thread;
    private long ramInBytes;
    private long driveSpaceInBytes;
    private long activeNICSpeedInBits;
    private String networkName;
    /**
     * The caller's set is stored by reference, not copied, so later changes to it appear in
     * getServicesList and in the next jsonString. It stays null until setServicesList is called.
     */
    private Set<String> servicesList;

    public String getHostName() {
        return hostName;
    }

    /**
     * Like every setter here it returns this so calls can be chained, e.g. new
     * MachineSpecifications().setHostName(h).setCore(8).setThread(16).
     */
    public MachineSpecifications setHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public String getModelName() {
        return modelName;
    }

    public MachineSpecifications setModelName(String modelName) {
        this.modelName = modelName;
        return this;
    }

    public String getProcessorName() {
        return processorName;
    }

    public MachineSpecifications setProcessorName(String processorName) {
        this.processorName = processorName;
        return this;
    }

    public MachineSpecifications setVirtual(boolean virtual) {
        this.virtual = virtual;
        return this;
    }

    public long getCore() {
        return core;
    }

    public MachineSpecifications setCore(long core) {
        this.core = core;
        return this;
    }

    public long getThread() {
        return thread;
    }

    public MachineSpecifications setThread(long thread) {
        this.thread = thread;
        return this;
    }

    public long getRamInBytes() {
        return ramInBytes;
    }

    public MachineSpecifications setRamInBytes(long ramInBytes) {
        this.ramInBytes = ramInBytes;
        return this;
    }

    public long getDriveSpaceInBytes() {
        return driveSpaceInBytes;
    }

    public MachineSpecifications setDriveSpaceInBytes(long driveSpaceInBytes) {
        this.driveSpaceInBytes = driveSpaceInBytes;
        return this;
    }

    public long getActiveNICSpeedInBits() {
        return activeNICSpeedInBits;
    }

    public MachineSpecifications setActiveNICSpeedInBits(long activeNICSpeedInBits) {
        this.activeNICSpeedInBits = activeNICSpeedInBits;
        return this;
    }

    public String getNetworkName() {
        return networkName;
    }

    public MachineSpecifications setNetworkName(String networkName) {
        this.networkName = networkName;
        return this;
    }

    public Set<String> getServicesList() {
        return servicesList;
    }

    public MachineSpecifications setServicesList(Set<String> servicesList) {
        this.servicesList = servicesList;
        return this;
    }

    /**
     * Positions are fixed: 0 model, 1 processor, 2 core, 3 thread, 4 RAM, 5 drive space, 6 NIC
     * speed, 7 network name. The long fields are boxed to Long, and any reordering shifts what a
     * positional reader gets.
     */
    public Object[] toArray() {
        return new Object[]{
                modelName,
                processorName,
                core,
                thread,
                ramInBytes,
                driveSpaceInBytes,
                activeNICSpeedInBits,
                networkName};
    }

    @Override
    public String jsonString() {
        // With org.json, putting a null value removes the key, so a null host, model, processor or
        // network name is simply absent from the output rather than written as null.
        JSONObject json = new JSONObject();
        json.put("hostName", hostName);
        json.put("modelName", modelName);
        json.put("processorName", processorName);
        json.put("virtual", virtual);
        json.put("core", core);
        json.put("thread", thread);
        json.put("ramInBytes", ramInBytes);
        json.put("driveSpaceInBytes", driveSpaceInBytes);
        json.put("activeNICSpeedInBits", activeNICSpeedInBits);
        json.put("networkName", networkName);
        // An unset service set leaves the key out entirely. Otherwise the array follows the set's
        // own iteration order.
        if (servicesList != null) {
            json.put("servicesList", new JSONArray(servicesList));
        }
        return json.toString();
    }

    @Override
    public String toString() {
        // Leaves out virtual and servicesList, so it is a partial view meant for logs, not a full
        // dump like jsonString.
        return "MachineSpecifications{" +
                "hostName='" + hostName + '\'' +
                ", modelName='" + modelName + '\'' +
                ", processorName='" + processorName + '\'' +
                ", core=" + core +
                ", thread=" + thread +
                ", ramInBytes=" + ramInBytes +
                ", driveSpaceInBytes=" + driveSpaceInBytes +
                ", activeNICSpeedInBits=" + activeNICSpeedInBits +
                ", networkName='" + networkName + '\'' +
                '}';
    }

}
