/*
 * Turns numeric robot codes into localized display text read from Android string resources. There
 * are four independent static lookups, each a switch over an int code. Fault codes give a title
 * and summary pair; warning, status and extra codes each give a single string. No state is shared
 * between calls, and resources are read through the Context passed in. Unmatched codes give empty
 * strings for faults and warnings, and the connecting-status text for status and extra tips.
 */
package com.quadanex.cleanrobot.atha2.utils;

import android.content.Context;

import com.quadanex.cleanrobot.R;

public class ErrorUtil {

    /**
     * Returns a two-element array with the title at index 0 and the summary at index 1. Both start
     * as empty strings, so an unmatched code such as 524 returns {"", ""} without ever reading the
     * Context. Several codes share resources: 502 and 518 use the 502_518 pair, and 513, 514 and
     * 527 all use the 513_514 pair.
     */
    public static String[] getShowExceptionTip(Context context, int errorCode) {
        String errorTitle = "";
        String errorSummery = "";

        // Codes 507, 525, 526 and 2003 set only a title, so for them index 1 stays empty and
        // callers must cope with a blank summary.
        switch (errorCode) {
            case 100:
                errorTitle = context.getString(R.string.fault_title_100);
                errorSummery = context.getString(R.string.fault_summery_100);
                break;
            case 500:
                errorTitle = context.getString(R.string.fault_title_500);
                errorSummery = context.getString(R.string.fault_summery_500);
                break;
            case 501:
                errorTitle = context.getString(R.string.fault_title_501);
                errorSummery = context.getString(R.string.fault_summery_501);
                break;
            case 502:
            // 502 falls through into the 518 branch because the two codes show the same text.
            case 518:
                errorTitle = context.getString(R.string.fault_title_502_518);
                errorSummery = context.getString(R.string.fault_summery_502_518);
                break;
            case 503:
                errorTitle = context.getString(R.string.fault_title_503);
                errorSummery = context.getString(R.string.fault_summery_503);
                break;
            case 504:
                errorTitle = context.getString(R.string.fault_title_504);
                errorSummery = context.getString(R.string.fault_summery_504);
                break;
            case 505:
                errorTitle = context.getString(R.string.fault_title_505);
                errorSummery = context.getString(R.string.fault_summery_505);
                break;
            case 506:
                errorTitle = context.getString(R.string.fault_title_506);
                errorSummery = context.getString(R.string.fault_summery_506);
                break;
            // Title only: errorSummery keeps its initial empty string.
            case 507:
                errorTitle = context.getString(R.string.fault_title_507);
                break;
            case 508:
                errorTitle = context.getString(R.string.fault_title_508);
                errorSummery = context.getString(R.string.fault_summery_508);
                break;
            case 509:
                errorTitle = context.getString(R.string.fault_title_509);
                errorSummery = context.getString(R.string.fault_summery_509);
                break;
            case 510:
                errorTitle = context.getString(R.string.fault_title_510);
                errorSummery = context.getString(R.string.fault_summery_510);
                break;
            case 511:
            case 512:
                errorTitle = context.getString(R.string.fault_title_511_512);
                errorSummery = context.getString(R.string.fault_summery_511_512);
                break;
            case 513:
                errorTitle = context.getString(R.string.fault_title_513_514);
                errorSummery = context.getString(R.string.fault_summery_513_514);
                break;
            case 514:
                errorTitle = context.getString(R.string.fault_title_513_514);
                errorSummery = context.getString(R.string.fault_summery_513_514);
                break;
            case 515:
                errorTitle = context.getString(R.string.fault_title_515);
                errorSummery = context.getString(R.string.fault_summery_515);
                break;
            // 516 is matched but assigns nothing, so its result is {"", ""}, the same as the
            // default branch.
            case 516:
                break;
            case 517:
                errorTitle = context.getString(R.string.fault_title_517);
                errorSummery = context.getString(R.string.fault_summery_517);
                break;
            case 519:
                errorTitle = context.getString(R.string.fault_title_519);
                errorSummery = context.getString(R.string.fault_summery_519);
                break;
            case 520:
                errorTitle = context.getString(R.string.fault_title_520);
                errorSummery = context.getString(R.string.fault_summery_520);
                break;
            case 521:
                errorTitle = context.getString(R.string.fault_title_521);
                errorSummery = context.getString(R.string.fault_summery_521);
                break;
            case 522:
                errorTitle = context.getString(R.string.fault_title_522);
                errorSummery = context.getString(R.string.fault_summery_522);
                break;
            case 523:
                errorTitle = context.getString(R.string.fault_title_523);
                errorSummery = context.getString(R.string.fault_summery_523);
                break;
            case 525:
                errorTitle = context.getString(R.string.fault_title_525);
                break;
            case 526:
                errorTitle = context.getString(R.string.fault_title_526);
                break;
            // 527 has no resources of its own and shows the same title and summary as 513 and 514.
            case 527:
                errorTitle = context.getString(R.string.fault_title_513_514);
                errorSummery = context.getString(R.string.fault_summery_513_514);
                break;
            // 2003 is also handled by getShowWarningTip with a different resource; here it yields
            // only a title.
            case 2003:
                errorTitle = context.getString(R.string.fault_title_2003);
                break;
            default:
                break;
        }

        return new String[]{errorTitle, errorSummery};
    }

    /**
     * Only -5, 2000 and 2003 produce text. Any other code returns the initial empty string, so no
     * default branch is needed. For example, -5 returns the offline status text.
     */
    public static String getShowWarningTip(Context context, int errorCode) {
        String warning_err = "";
        switch (errorCode) {
            case -5:
                warning_err = context.getString(R.string.home_status_offline);
                break;
            case 2000:
                warning_err = context.getString(R.string.fault_handppen_dust_box_full);
                break;
            case 2003:
                warning_err = context.getString(R.string.fault_low_power_plan_dis);
                break;
        }
        return warning_err;
    }

    /**
     * The connecting text is read up front as the fallback, so the Context is used on every call.
     * Each code from 2100 through 2110 replaces it with its own resource, while a code such as
     * 2111 or 0 still shows the connecting text.
     */
    public static String getShowStatusTip(Context context, int statusCode) {
        String statusTip = context.getString(R.string.home_status_connecting);
        switch (statusCode) {
            case 2100:
                statusTip = context.getString(R.string.fault_broken_go_home);
                break;
            case 2101:
                statusTip = context.getString(R.string.fault_broken_charing);
                break;
            case 2102:
                statusTip = context.getString(R.string.home_clean_ok_go_home);
                break;
            case 2103:
                statusTip = context.getString(R.string.home_status_charging);
                break;
            case 2104:
                statusTip = context.getString(R.string.home_status_recharge);
                break;
            case 2105:
                statusTip = context.getString(R.string.fault_robot_chaging_finish);
                break;
            case 2106:
                statusTip = context.getString(R.string.fault_broken_charging_wait);
                break;
            case 2107:
                statusTip = context.getString(R.string.fault_global_appoint_clean);
                break;
            case 2108:
                statusTip = context.getString(R.string.fault_robot_relocalition_ing);
                break;
            case 2109:
                statusTip = context.getString(R.string.fault_robot_repeat_cleaning);
                break;
            case 2110:
                statusTip = context.getString(R.string.fault_robot_self_checking);
                break;
        }

        return statusTip;
    }

    /**
     * Case 1 sets the same connecting text as the initial value, so only 2 and 3 change the
     * result. Any other value, such as 0, returns the connecting text.
     */
    public static String getShowExtraTip(Context context, int statusCode) {
        String extrTip = context.getString(R.string.home_status_connecting);
        switch (statusCode) {
            case 1:
                extrTip = context.getString(R.string.home_status_connecting);
                break;
            case 2:
                extrTip = context.getString(R.string.home_area_edit_tip);
                break;
            case 3:
                extrTip = context.getString(R.string.home_wall_edit_tip);
                break;
        }

        return extrTip;
    }
}
