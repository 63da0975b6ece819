package com.heytap.mcssdk.mode;

/**
 * Stand-in for the OPPO push SDK's message type (not served; own code).
 */
public class CommandMessage {
}
