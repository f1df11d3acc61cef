/*
 * Carries the current user's data as a JSON record with OpenAPI examples.
 */
package ch.veltavan.ivy.security.rest.user;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Locale;

/**
 * The locale is documented as a string and left out of the JSON when null.
 */
public record UserBean(

    @Schema(example = "e58ed763-928c-4155-bee9-fdbaaadc15f3")
    String uuid,

    @Schema(example = "jd")
    String name,

    @Schema(example = "John Doe")
    String fullName,

    @Schema(example = "john.doe@mail.example")
    String emailAddress,

    @Schema(type = "string", example = "de")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    Locale language) {
}
