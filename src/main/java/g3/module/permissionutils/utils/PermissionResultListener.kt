package g3.module.permissionutils.utils

interface PermissionResultListener {
    fun onPermissionRationaleShouldBeShown()
    fun onPermissionPermanentlyDenied()
    fun onPermissionGranted()
}
