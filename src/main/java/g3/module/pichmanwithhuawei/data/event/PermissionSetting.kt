package g3.module.pichmanwithhuawei.data.event

/** From the permission dialog: false closes the screen, true opens the app's settings. */
class PermissionSetting(val boolean: Boolean)
