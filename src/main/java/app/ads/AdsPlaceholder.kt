package app.ads

/** Posted when the banner has loaded or failed to load. */
class AdsPlaceholder
