package live.trivia.profile.uiComponents

// EPOXY_BUILDER_DIVIDER

// EPOXY_BUILDER_HOOKS_PLACEHOLDER
