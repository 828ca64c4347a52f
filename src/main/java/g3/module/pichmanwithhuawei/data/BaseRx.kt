package g3.module.pichmanwithhuawei.data

typealias BaseRx = nv.module.changebackgroundsdk.activity.base.BaseRx
