' Prints this machine's specifications, read through WMI, as KEY__VALUE lines.
' Run as: cscript //NoLogo specs.vbs <ALL or a metric>
' Metrics: PROCESSOR, CPU (CORE and THREAD), CORE, THREAD, RAM, HOST, MODEL, DRIVE, NIC, SERVICES.
Option Explicit

Dim metric, wmi, item, cores, threads, text
If WScript.Arguments.Count > 0 Then metric = UCase(WScript.Arguments(0))
If InStr(",ALL,PROCESSOR,CPU,CORE,THREAD,RAM,HOST,MODEL,DRIVE,NIC,SERVICES,", "," & metric & ",") = 0 Then
    WScript.Echo "Unknown metric: " & metric
    WScript.Quit 1
End If
Set wmi = GetObject("winmgmts:{impersonationLevel=impersonate}!\\.\root\cimv2")

Function Wanted(key)
    Wanted = (metric = "ALL" Or metric = key Or (metric = "CPU" And (key = "CORE" Or key = "THREAD")))
End Function

Sub Emit(key, value)
    WScript.Echo key & "__" & value
End Sub

If Wanted("PROCESSOR") Or Wanted("CORE") Or Wanted("THREAD") Then
    cores = 0
    threads = 0
    For Each item In wmi.ExecQuery("SELECT Name, NumberOfCores, NumberOfLogicalProcessors FROM Win32_Processor")
        If IsEmpty(text) Then text = Trim(item.Name)
        cores = cores + item.NumberOfCores
        threads = threads + item.NumberOfLogicalProcessors
    Next
    If Wanted("PROCESSOR") Then Emit "PROCESSOR", text
    If Wanted("CORE") Then Emit "CORE", cores
    If Wanted("THREAD") Then Emit "THREAD", threads
End If

If Wanted("RAM") Or Wanted("HOST") Or Wanted("MODEL") Then
    For Each item In wmi.ExecQuery("SELECT Name, Model, TotalPhysicalMemory FROM Win32_ComputerSystem")
        If Wanted("RAM") Then Emit "RAM", item.TotalPhysicalMemory
        If Wanted("HOST") Then Emit "HOST", item.Name
        If Wanted("MODEL") Then Emit "MODEL", item.Model
    Next
End If

' Every local fixed disk as <drive>,<free bytes>, joined with |.
If Wanted("DRIVE") Then
    text = ""
    For Each item In wmi.ExecQuery("SELECT DeviceID, FreeSpace FROM Win32_LogicalDisk WHERE DriveType = 3")
        If text <> "" Then text = text & "|"
        text = text & item.DeviceID & "," & item.FreeSpace
    Next
    Emit "DRIVE", text
End If

' The first enabled network adapter as <connection name>,<speed in bits per second>.
If Wanted("NIC") Then
    For Each item In wmi.ExecQuery("SELECT NetConnectionID, Speed FROM Win32_NetworkAdapter WHERE NetEnabled = True")
        Emit "NIC", item.NetConnectionID & "," & item.Speed
        Exit For
    Next
End If

If Wanted("SERVICES") Then
    text = ""
    For Each item In wmi.ExecQuery("SELECT Name FROM Win32_Service")
        If text <> "" Then text = text & ","
        text = text & item.Name
    Next
    Emit "SERVICES", text
End If
