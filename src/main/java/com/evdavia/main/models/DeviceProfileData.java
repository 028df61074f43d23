package com.evdavia.main.models;

/**
 * A body or reply of the API that the app passes on without reading its fields.
 */
public class DeviceProfileData {
}
