/*
 * Jackson-serialized payload stored with a business notification; caseId is always written, the
 * nullable fields are omitted when null, and messageArgs when empty.
 */
package ch.veltavan.ivy.notification.business.impl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

public record BusinessPayload(
        String caseId,
        @JsonInclude(Include.NON_NULL)
        String taskId,
        @JsonInclude(Include.NON_NULL)
        String message,
        @JsonInclude(Include.NON_NULL)
        String cmsMessagePath,
        @JsonInclude(Include.NON_EMPTY)
        Object[] messageArgs,
        @JsonInclude(Include.NON_NULL)
        Object payload)
{}
