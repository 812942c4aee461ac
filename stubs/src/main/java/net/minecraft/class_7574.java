package net.minecraft;

/** Stand-in for Minecraft's client.session.report.AbuseReportContext (class_7574): called members only. */
public class class_7574 {
}
