package lorranor.liedetectortest.moreapps;

/**
 * One entry of Apis.apps_list, the app's list of other apps.
 */
public class MoreHolder {
}
