/*
 * Declares FieldMappingConfig with no fields or methods.
 */
package kd.fi.dhc.config;

public class FieldMappingConfig {
}
