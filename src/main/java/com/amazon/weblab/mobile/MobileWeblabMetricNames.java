/*
 * Holds the metric name strings that the weblab code passes to MobileWeblabMetricTask, grouped by
 * the component that reports them. It also has three methods that build client-side policy metric
 * names from a policy name. Every field is a static final String, and the private constructor
 * blocks instances. Several values end in an underscore, and many values do not repeat their
 * constant names word for word, so a dashboard or log search must use the string value, not the
 * Java name.
 */
package com.amazon.weblab.mobile;

/**
 * This class holds metric names
 */
public final class MobileWeblabMetricNames {

    // exception metric name
    public static final String WEBLAB_EXECUTOR_EXCEPTION = "WeblabExecutorError";

    // Metrics for add dynamic weblab
    public static final String WEBLAB_ADD_DYNAMIC_WEBLAB = "DynamicWeblabAdded_";

    // Metrics for base
    public static final String WEBLAB_BASE_RECORD_TRIGGER_FAILURE = "WeblabBaseRecordTriggerFailure";
    /**
     * WeblabBase logs this after the service proxy returns a trigger result without throwing.
     */
    public static final String WEBLAB_BASE_RECORD_TRIGGER_SUCCESS = "WeblabBaseRecordTriggerSuccess";
    /**
     * WeblabBase logs this when a trigger is skipped because the treatment is locked.
     */
    public static final String WEBLAB_BASE_RECORD_TRIGGER_OVERRIDEN_LOCALLY = "WeblabBaseRecordTriggerOverridenLocally";
    /**
     * WeblabBase passes this value unchanged, trailing underscore included. It goes to logMetric
     * when periodic reporting is disabled, and otherwise to incrementPeriodicMetric with a count
     * of 1.
     */
    public static final String WEBLAB_BASE_RECORD_TRIGGER_OVERRIDEN = "WeblabBaseRecordTriggerOverriden_";

    // Metrics for client base
    public static final String WEBLAB_CLIENT_BASE_GET_WEBLAB_FAILURE = "WeblabClientBaseGetWeblabFailure";
    /**
     * Unlike its failure, not-registered and locked neighbours, this value ends in an underscore.
     */
    public static final String WEBLAB_CLIENT_BASE_GET_WEBLAB_SUCCESS = "WeblabClientBaseGetWeblabSuccess_";
    public static final String WEBLAB_CLIENT_BASE_GET_WEBLAB_NOT_REGISTERED = "WeblabClientBaseGetWeblabNotRegistered";
    public static final String WEBLAB_CLIENT_BASE_GET_WEBLAB_LOCKED_WEBLAB = "WeblabClientBaseGetWeblabLockedWeblab";
    /**
     * The value says DefaultFilledByClient where the constant says CLIENT_DEFAULT_GET.
     */
    public static final String WEBLAB_CLIENT_BASE_CLIENT_DEFAULT_GET = "WeblabClientBaseGetWeblabDefaultFilledByClient";
    /**
     * The Static and Dynamic variants below differ from the plain name only by their last word.
     */
    public static final String WEBLAB_CLIENT_BASE_CLIENT_DEFAULT_GET_STATIC = "WeblabClientBaseGetWeblabDefaultFilledByClientStatic";
    public static final String WEBLAB_CLIENT_BASE_CLIENT_DEFAULT_GET_DYNAMIC = "WeblabClientBaseGetWeblabDefaultFilledByClientDynamic";

    // Metrics for cached weblab
    public static final String CACHED_ASSIGNMENTS = "CachedAssignments";

    //Metrics for client base cache listener
    public static final String WEBLAB_CLIENT_BASE_CACHE_LISTENER_REFRESH_ON_CACHE_MISS = "WeblabClientBaseCacheListenerRefreshOnCacheMiss";

    // Metrics for service proxy
    public static final String SERVICE_PROXY_GET_TREATMENT_ASSIGNMENTS_INVOKE_TIME = "ServiceProxyGetTreatmentAssignmentsInvokeTime";
    public static final String SERVICE_PROXY_GET_TREATMENT_ASSIGNMENTS_SUCCESS = "ServiceProxyGetTreatmentAssignmentsSuccess";
    /**
     * The Mls and Dcm variants reuse the success value as a stem and add a suffix.
     */
    public static final String SERVICE_PROXY_GET_TREATMENT_ASSIGNMENTS_SUCCESS_MLS = "ServiceProxyGetTreatmentAssignmentsSuccessMls";
    public static final String SERVICE_PROXY_GET_TREATMENT_ASSIGNMENTS_SUCCESS_DCM = "ServiceProxyGetTreatmentAssignmentsSuccessDcm";
    public static final String SERVICE_PROXY_GET_TREATMENT_ASSIGNMENTS_FAILURE = "ServiceProxyGetTreatmentAssignmentsFailure";
    /**
     * The value joins null and empty into one name, so the two cases are counted together.
     */
    public static final String SERVICE_PROXY_GET_TREATMENT_ASSIGNMENTS_NULL_OR_EMPTY_FAILURE = "ServiceProxyGetTreatmentAssignmentsNullOrEmptyFailure";
    public static final String SERVICE_PROXY_RECORD_TRIGGER_INVOKE_TIME = "ServiceProxyRecordTriggerInvokeTime";
    public static final String SERVICE_PROXY_RECORD_TRIGGER_SUCCESS = "ServiceProxyRecordTriggerSuccess";
    public static final String SERVICE_PROXY_RECORD_TRIGGER_FAILURE = "ServiceProxyRecordTriggerFailure";
    /**
     * The value spells URI in capitals, while the constant splits it as URI_TOO_LONG.
     */
    public static final String SERVICE_PROXY_RECORD_TRIGGER_FAILURE_URI_TOO_LONG = "ServiceProxyRecordTriggerFailureURITooLong";
    public static final String SERVICE_PROXY_RECORD_TRIGGER_ALLOCATION_MISMATCH = "ServiceProxyRecordTriggerAllocationMismatch";
    public static final String SERVICE_PROXY_RECORD_TRIGGER_DISCARD_TRIGGER = "ServiceProxyRecordTriggerDiscardTrigger";

    // Metrics for repository
    public static final String REPOSITORY_TREATMENT_ASSIGNMENT_NOT_FOUND_ERROR = "RepositoryTreatmentAssignmentNotFoundError";
    /**
     * The value ends in Invalidated, without the word On that the constant has.
     */
    public static final String REPOSITORY_GET_TREATMENT_ASSIGNMENT_ON_INVALIDATED = "RepositoryGetTreatmentAssignmentInvalidated";
    public static final String REPOSITORY_GET_TREATMENT_ASSIGNMENT_NOT_IN_REPO = "RepositoryGetTreatmentAssignmentNotInRepo";
    public static final String REPOSITORY_SAVE_WRITE_BACKUP_TIME = "RepositorySaveWriteBackupTime";
    public static final String REPOSITORY_SAVE_WRITE_BACKUP_SUCCESS = "RepositorySaveWriteBackupSuccess";
    /**
     * Backup writes have IO and parse error names, and so do the restore reads below, so the two
     * failure kinds are counted apart.
     */
    public static final String REPOSITORY_SAVE_WRITE_BACKUP_IO_ERROR = "RepositorySaveWriteBackupIOError";
    public static final String REPOSITORY_SAVE_WRITE_BACKUP_PARSE_ERROR = "RepositorySaveWriteBackupParseError";
    public static final String REPOSITORY_RESTORE_READ_BACKUP_TIME = "RepositoryRestoreReadBackupTime";
    public static final String REPOSITORY_RESTORE_READ_BACKUP_SUCCESS = "RepositoryRestoreReadBackupSuccess";
    public static final String REPOSITORY_RESTORE_READ_BACKUP_IO_ERROR = "RepositoryRestoreReadBackupIOError";
    public static final String REPOSITORY_RESTORE_READ_BACKUP_PARSE_ERROR = "RepositoryRestoreReadBackupParseError";

    // Metrics for service client
    public static final String SERVICE_CLIENT_INVOKE_PAYLOAD_SIZE = "MwacServiceClientPayloadSize";
    /**
     * Unlike SERVICE_CLIENT_INVOKE_PAYLOAD_SIZE, the Mls and Dcm values end in a 3 that their
     * constant names lack.
     */
    public static final String SERVICE_CLIENT_INVOKE_PAYLOAD_SIZE_MLS = "MwacServiceClientPayloadSizeMls3";
    public static final String SERVICE_CLIENT_INVOKE_PAYLOAD_SIZE_DCM = "MwacServiceClientPayloadSizeDcm3";
    public static final String SERVICE_CLIENT_INVOKE_FAILURE = "ServiceClientInvokeFailure";
    /**
     * This is separate from SERVICE_CLIENT_INVOKE_FAILURE, so hitting the retry limit has its own
     * count.
     */
    public static final String SERVICE_CLIENT_INVOKE_MAX_RETRIES_REACHED_FAILURE = "ServiceClientInvokeMaxRetriesReachedFailure";
    public static final String SERVICE_CLIENT_INVOKE_HTTP_NO_CONTENT = "ServiceClientInvokeHttpNoContent";
    public static final String SERVICE_CLIENT_INVOKE_HTTP_OK = "ServiceClientInvokeHttpOk";
    public static final String SERVICE_CLIENT_INVOKE_REQ_TOO_LONG_SERVICE_RESP = "ServiceClientInvokeReqTooLongServiceResp";
    public static final String SERVICE_CLIENT_INVOKE_RETRIES = "ServiceClientInvokeRetries";
    public static final String SERVICE_CLIENT_INTERNAL_SERVICE_ERROR = "ServiceClientInternalServiceError";

    // Service Request Metrics
    public static final String SERVICE_REQUEST_JSON_ENCODING_EXCEPTION = "ServiceRequestJsonEncodingException";
    /**
     * The value drops the word Name that the constant has.
     */
    public static final String SERVICE_REQUEST_HOST_APP_NAME_EXCEPTION = "ServiceRequestHostAppException";
    /**
     * The value contains Package, a word the constant does not have.
     */
    public static final String SERVICE_REQUEST_HOST_APP_EMPTY = "ServiceRequestPackageHostAppEmpty";

    // Service Response Metrics
    public static final String SERVICE_RESPONSE_INVALID_WEBLAB = "ServiceResponseInvalidWeblab";

    // Client Side Policy Metrics
    public static final String CLEAN_UP_EXPIRED_ASSIGNMENT = "CleanUpExpiredAssignment";
    /**
     * Expired and default assignment clean-ups are counted under separate names.
     */
    public static final String CLEAN_UP_DEFAULT_ASSIGNMENT = "CleanUpDefaultAssignment";
    public static final String REQUEST_FILTER_CACHE_ON_REMOVAL = "RequestFilterCacheOnRemoval";
    public static final String REQUEST_FILTER_CACHE_ADD_TRIGGER_REQUEST = "RequestFilterCacheAddTriggerRequest";

    // Registration Metrics
    public static final String WEBLAB_REGISTRATION_INVALID_WEBLAB = "WeblabRegistrationInvalidFormat";

    /**
     * Builds a name on each call instead of holding a constant: policyApplied("Foo") gives
     * "ClientSideFooPolicyApplied". A null policyName puts the text "null" in the middle, as Java
     * string concatenation does.
     */
    public static String policyApplied(String policyName) { return "ClientSide"
             + policyName + "PolicyApplied"; }

    /**
     * policyDeniedRequest("Foo") gives "ClientSideFooDeniedRequest". Unlike policyApplied, it adds
     * no word Policy.
     */
    public static String policyDeniedRequest(String policyName) { return "ClientSide"
                                                                     + policyName + "DeniedRequest"; }

    /**
     * policyAllowRequest("Foo") gives "ClientSideFooAllowedRequest". The value uses Allowed, while
     * the method name says Allow.
     */
    public static String policyAllowRequest(String policyName) { return "ClientSide"
                                                                  + policyName + "AllowedRequest"; }

    // Constructor to prevent unintended instantiation
    private MobileWeblabMetricNames() {
    }
}
