/* Stand-in for the maker's library com.github.obmemex.core (not served by any registry). */
package com.github.obmemex.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Registers the annotated bean only when the property named by name() is "true".
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Conditional(AutoConfig.OnProperty.class)
public @interface AutoConfig {

    String name();

    class OnProperty implements Condition {

        @Override
        public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
            String name = (String) metadata.getAnnotationAttributes(AutoConfig.class.getName()).get("name");
            return "true".equals(context.getEnvironment().getProperty(name));
        }
    }
}
