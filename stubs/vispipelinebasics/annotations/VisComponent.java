// Stand-in for the host pipeline program's component annotation (the host is not in this repository).
package vispipelinebasics.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a pipeline component, placed by the host under hierarchy with name and description.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VisComponent {

    String hierarchy();

    String name();

    String description();
}
