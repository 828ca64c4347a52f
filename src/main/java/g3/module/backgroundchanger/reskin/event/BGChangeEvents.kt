package g3.module.backgroundchanger.reskin.event

/** Posted when a rewarded video or a purchase unlocks content: the pages redraw their locks. */
class WatchVideoEventUpdate

/** Posted when the category kept under BGChangeDBConstant.cateWillShowAds is to be unlocked. */
class BGChangeUpdateItemCateEvent
