package com.lantazo.ring.jobs;

import app.core.user.session.FriendRequestSender;
import app.messaging.DataPacketQueueProcessor;

import com.lantazo.utils.JsonKeys;

import org.json.JSONObject;

/**
 * Requests to the job server. Registration (4500) goes to the job server's registration port and
 * is answered with the data port the other job actions use.
 */
public class JobServerHelper {

    static {
        DataPacketQueueProcessor.getInstance().addJobServerAction(new int[]{4500});
    }

    public static String sendJobServerRegPacket(String tag, long userTableId, String userIdentity) {
        try {
            JSONObject json = FriendRequestSender.newRequest(4500);
            json.put("utId", userTableId);
            json.put(JsonKeys.userTableId, userIdentity);
            return FriendRequestSender.send(14, json);
        } catch (Exception e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ job registration (profile part)

    static {
        DataPacketQueueProcessor.getInstance().addJobServerAction(new int[]{4502, 4504, 4506, 4508, 4510, 4511, 4518, 4519});
    }

    private static String sendJobRequest(int action, Object... keysAndValues) {
        try {
            JSONObject json = FriendRequestSender.newRequest(action);
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return FriendRequestSender.send(14, json);
        } catch (Exception e) {
            return "";
        }
    }

    /** The user's details on the job server (4502): its jobs, each with whether the user registered. */
    public static String getAboutInfo() {
        return sendJobRequest(4502);
    }

    /** The experience choices of a job (4504). */
    public static String fetchExperienceListRequest(long jobId) {
        return sendJobRequest(4504, "jobId", jobId);
    }

    /** The expertise choices of a job (4506). */
    public static String fetchExpertiseListRequest(long jobId) {
        return sendJobRequest(4506, "jobId", jobId);
    }

    /** The education qualification choices of a job (4508). */
    public static String fetchEducationQualificationListRequest(long jobId) {
        return sendJobRequest(4508, "jobId", jobId);
    }

    /** The working status choices of a job (4510). */
    public static String fetchWorkingStatusListRequest(long jobId) {
        return sendJobRequest(4510, "jobId", jobId);
    }

    /** The user's saved registration for a job (4518). */
    public static String getJobRegistrationInfo(long jobId) {
        return sendJobRequest(4518, "jobId", jobId);
    }

    /** Registers (4511) or updates the registration (4519) for a job. */
    public static String addJobRegistrationRequest(int action, String name, long ringId, String profileImage, int gender, int age, long jobId,
                                                   long experienceId, java.util.ArrayList<com.lantazo.ring.jobs.model.JobInformation> expertise,
                                                   long statusId, long qualificationId, long agentId, long profileId, double expectedSalary) {
        org.json.JSONArray expertiseIds = new org.json.JSONArray();
        for (com.lantazo.ring.jobs.model.JobInformation information : expertise) {
            expertiseIds.put(information.getId());
        }
        return sendJobRequest(action, "nm", name, "rId", ringId, "pIm", profileImage, "gndr", gender, "age", age, "jobId", jobId,
                "expId", experienceId, "expertIds", expertiseIds, "stsId", statusId, "quaId", qualificationId, "agntId", agentId,
                JsonKeys.identifier, profileId, "expcSlry", expectedSalary);
    }
}
