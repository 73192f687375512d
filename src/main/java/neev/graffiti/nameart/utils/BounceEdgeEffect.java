/*
 * Replaces RecyclerView's overscroll glow with a bounce: pulling past an edge shifts the whole
 * list along one axis, and releasing or flinging into the edge springs it back to zero. The
 * factory builds one EdgeEffect per edge, and each keeps its own spring animation, which is shared
 * by the pull, release, absorb and isFinished methods. A pull cancels any running spring, so the
 * finger takes over. A release starts a spring only when the list is displaced, and an absorb
 * always starts one seeded with the fling velocity.
 */
package neev.graffiti.nameart.utils;

import android.graphics.Canvas;
import android.widget.EdgeEffect;

import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.recyclerview.widget.RecyclerView;

public final class BounceEdgeEffect extends RecyclerView.EdgeEffectFactory {
    /**
     * Fraction of the list's size moved per unit of pull: width 1000, deltaDistance 0.05 gives
     * 1000 * 0.05 * 0.2 = 10 px.
     */
    private final float OVER_SCROLL_MAGNITUDE = 0.2f;
    /**
     * Fling velocity is halved before it seeds the spring.
     */
    private final float FLING_MAGNITUDE = 0.5f;

    /**
     * Chosen once for every edge this factory creates; true drives translationX, false
     * translationY.
     */
    private final boolean onXDirection;

    public BounceEdgeEffect(boolean onXDirection) {
        this.onXDirection = onXDirection;
    }


    @Override
    protected EdgeEffect createEdgeEffect(final RecyclerView rcv, final int direction) {
        return new EdgeEffect(rcv.getContext()) {
            // Null until the first release or absorb on this edge, so each use checks for null
            // first.
            SpringAnimation translationAnim;

            @Override
            public void onPull(float deltaDistance) {
                super.onPull(deltaDistance);
                if (onXDirection) {
                    handlePullOnX(deltaDistance);
                } else {
                    handlePullOnY(deltaDistance);
                }

            }

            @Override
            public void onPull(float deltaDistance, float displacement) {
                super.onPull(deltaDistance, displacement);

                if (onXDirection) {
                    handlePullOnX(deltaDistance);
                } else {
                    handlePullOnY(deltaDistance);
                }

            }

            private void handlePullOnX(float deltaDistance) {
                // At the right edge the list moves left (negative), and at the left edge it moves
                // right. Repeated pulls add to the current translation rather than replacing it.
                int sign = direction == RecyclerView.EdgeEffectFactory.DIRECTION_RIGHT ? -1 : 1;
                float translationXDelta = sign * rcv.getWidth() * deltaDistance * OVER_SCROLL_MAGNITUDE;

                float finalTranslation = rcv.getTranslationX() + translationXDelta;
                rcv.setTranslationX(finalTranslation);

                // Stops a spring still settling from an earlier release, so it does not fight the
                // finger.
                if (translationAnim != null) {
                    translationAnim.cancel();
                }
            }

            private void handlePullOnY(float deltaDistance) {
                int sign = direction == RecyclerView.EdgeEffectFactory.DIRECTION_BOTTOM ? -1 : 1;
                float translationYDelta = sign * rcv.getHeight() * deltaDistance * OVER_SCROLL_MAGNITUDE;

                float finalTranslation = rcv.getTranslationY() + translationYDelta;
                rcv.setTranslationY(finalTranslation);
                if (translationAnim != null) {
                    translationAnim.cancel();
                }
            }


            @Override
            public void onRelease() {
                super.onRelease();

                if (onXDirection) {
                    // At zero there is nothing to spring back, and translationAnim keeps its
                    // earlier value.
                    if (rcv.getTranslationX() != 0F) {
                        translationAnim = animateX();
                        translationAnim.start();
                    }
                } else {
                    if (rcv.getTranslationY() != 0F) {
                        translationAnim = animateY();
                        translationAnim.start();
                    }
                }
            }

            @Override
            public void onAbsorb(int velocity) {
                super.onAbsorb(velocity);

                int sign;
                if (onXDirection) {
                    sign = direction == RecyclerView.EdgeEffectFactory.DIRECTION_RIGHT ? -1 : 1;
                } else {
                    sign = direction == RecyclerView.EdgeEffectFactory.DIRECTION_BOTTOM ? -1 : 1;
                }

                // Example: a velocity of 2000 at the bottom edge gives -1 * 2000 * 0.5 = -1000.
                float translationVelocity = sign * velocity * FLING_MAGNITUDE;

                // A second spring on the same property would fight the first, so any earlier one
                // is cancelled.
                if (translationAnim != null) {
                    translationAnim.cancel();
                }

                if (onXDirection) {
                    translationAnim = animateX();
                } else {
                    translationAnim = animateY();
                }

                translationAnim
                        .setStartVelocity(translationVelocity)
                        .start();

            }

            @Override
            public boolean isFinished() {
                if (translationAnim != null) {
                    return !translationAnim.isRunning();
                } else {
                    return true;
                }
            }

            @Override
            public boolean draw(Canvas canvas) {
                // Nothing is painted, because the bounce is shown only through the view's
                // translation.
                return false;
            }

            // A damping ratio below 1 lets the list overshoot zero a little before settling. The
            // stiffness makes the return quick.
            private SpringAnimation animateX() {
                return new SpringAnimation(rcv, SpringAnimation.TRANSLATION_X)
                        .setSpring(new SpringForce()
                                .setFinalPosition(0f)
                                .setDampingRatio(0.5f)
                                .setStiffness(1500F)
                        );
            }

            private SpringAnimation animateY() {
                return new SpringAnimation(rcv, SpringAnimation.TRANSLATION_Y)
                        .setSpring(new SpringForce()
                                .setFinalPosition(0f)
                                .setDampingRatio(0.5f)
                                .setStiffness(1500F)
                        );
            }
        };

    }
}
